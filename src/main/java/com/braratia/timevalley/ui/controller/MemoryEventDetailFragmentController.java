/*
 * Backs the memory event detail screen. It loads an event owned by the current user from the local
 * database, and it runs the title update and delete tasks in the background. Each task hands its
 * result back to the fragment through a callback, and an exception is reported as false. A new
 * request is ignored while a task of the same kind is still running, and both tasks are cancelled
 * when the controller is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.service.task.MemoryEventDeleteTask;
import com.braratia.timevalley.service.task.MemoryEventUpdateTask;
import com.braratia.timevalley.ui.fragment.MemoryEventDetailFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class MemoryEventDetailFragmentController extends BaseController<MemoryEventDetailFragment> {
    public MemoryEventDetailFragmentController(MemoryEventDetailFragment context) {
        super(context);
    }

    /**
     * Kept so that a second request can be detected while one is running, and so that onDestory
     * can cancel the task.
     */
    private MemoryEventUpdateTask memoryEventUpdateTask;
    private MemoryEventDeleteTask deleteMemoryEventTask;

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(memoryEventUpdateTask, false);
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }

    /**
     * Sends the new title of the event to the server, using the name part of the current Jid as
     * the user id. Returns at once, with no callback, if an update is already in flight.
     */
    public void sendNewDescriptionHttp(MemoryEventModel memoryEventModel, String title) {
        if (SafeAsyncTask.isRunning(memoryEventUpdateTask)) {
            return;
        }

        memoryEventUpdateTask = new MemoryEventUpdateTask() {
            @Override
            public void onSuccess(Boolean result) {
                mContext.onSendMemoryEventDescription(result);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onSendMemoryEventDescription(false);
            }
        };

        String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        memoryEventUpdateTask
                .withMemoryEventModel(memoryEventModel)
                .withNoteid(memoryEventModel.getNoteid())
                .withUserid(userid)
                .withTitle(title)
                .execute();
    }

    /**
     * Looks up an event by id, limited to rows whose owner matches the current user's parsed Jid.
     * Returns the first match, or null when there is none.
     */
    public MemoryEventModel queryById(String id) {
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        List<MemoryEventModel> models = MemoryEventModelDaoImpl.query(
                new Property[]{MemoryEventModelDao.Properties.Id, MemoryEventModelDao.Properties.Ownerjid},
                new String[]{id, ownerJId});
        MemoryEventModel model = null;
        if (models != null && !models.isEmpty()) {
            model = models.get(0);
        }

        return model;
    }

    /**
     * Deletes the event through a background task. The fragment learns the outcome only through
     * onDeleteMemoryEvent.
     */
    public void deleteDiary(MemoryEventModel memoryEventModel) {
        if (SafeAsyncTask.isRunning(deleteMemoryEventTask)) {
            return;
        }

        deleteMemoryEventTask = new MemoryEventDeleteTask() {
            @Override
            public void onSuccess(Boolean result) {
                mContext.onDeleteMemoryEvent(result);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onDeleteMemoryEvent(false);
            }
        };
        deleteMemoryEventTask.withMemoryEventModel(memoryEventModel).execute();
    }
}
