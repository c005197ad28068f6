/*
 * Drives the memory event detail screen: it looks the event up in the local database and runs
 * background tasks that send an edited title to the server or delete the event. Each task reports
 * back to the fragment through a callback that carries a single boolean. Each task lives in its
 * own field, so a new request is dropped while the previous one of the same kind is still running,
 * and both tasks are cancelled when the controller is destroyed. The user id sent with an update
 * and the owner used in the lookup both come from the current account's JID, passed through
 * StringUtils.parseName.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.service.task.Class_MemoryEventDeleteTask;
import com.braratia.timevalley.service.task.Class_MemoryEventUpdateTask;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventDetailFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class Class_MemoryEventDetailFragmentController extends BaseController<Class_MemoryEventDetailFragment> {
    public Class_MemoryEventDetailFragmentController(Class_MemoryEventDetailFragment context) {
        super(context);
    }

    private Class_MemoryEventUpdateTask memoryEventUpdateTask;
    private Class_MemoryEventDeleteTask deleteMemoryEventTask;

    @Override
    public void onDestory() {
        super.onDestory();
        // Both tasks are cancelled here so that a pending update or delete is stopped together
        // with the screen that would receive its result.
        SafeAsyncTask.cancelTask(memoryEventUpdateTask, false);
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }

    public void sendNewDescriptionHttp(final ClassMemoryEventModel classMemoryEventModel, final String title, final String classid) {
        // A call made while the previous update is still running is ignored and produces no
        // callback, so the fragment gets one result per accepted request.
        if (!SafeAsyncTask.isRunning(memoryEventUpdateTask)) {
            memoryEventUpdateTask = new Class_MemoryEventUpdateTask() {
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onSendMemoryEventDescription(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // An exception is reported as false, so the fragment sees the same outcome for
                    // a rejected request and a failed one.
                    mContext.onSendMemoryEventDescription(false);
                }
            };
            String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
            memoryEventUpdateTask.withMemoryEventModel(classMemoryEventModel)
                    .withNoteid(classMemoryEventModel.getNoteid())
                    .withUserid(userid)
                    .withTitle(title)
                    .withClassId(classid)
                    .execute();
        }
    }

    /**
     * The three properties and the three values are paired by position, so the event must match
     * id, owner and class id all at once. The first match is returned, and null is returned when
     * the DAO gives back null or an empty list.
     */
    public ClassMemoryEventModel queryById(String id, String classid) {
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        List<ClassMemoryEventModel> models = ClassMemoryEventModelDaoImpl.query(new Property[]{ClassMemoryEventModelDao.Properties.Id,
                        ClassMemoryEventModelDao.Properties.Ownerjid, ClassMemoryEventModelDao.Properties.Classid},
                new String[]{id, ownerJId, classid});
        return models == null || models.isEmpty() ? null : models.get(0);
    }

    public void deleteDiary(ClassMemoryEventModel classMemoryEventModel) {
        // The same guard as the update applies: a delete requested while one is running is dropped
        // silently.
        if (!SafeAsyncTask.isRunning(deleteMemoryEventTask)) {
            deleteMemoryEventTask = new Class_MemoryEventDeleteTask() {
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onDeleteMemoryEvent(result);
                }

                @Override
                public void onFailure(Exception e) {
                    mContext.onDeleteMemoryEvent(false);
                }
            };
            deleteMemoryEventTask.withMemoryEventModel(classMemoryEventModel).execute();
        }
    }
}
