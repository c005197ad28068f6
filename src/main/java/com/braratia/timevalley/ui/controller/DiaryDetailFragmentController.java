/*
 * Lets the diary detail screen read one memory event that belongs to the signed-in user and delete
 * it in the background. The delete result is passed back to the fragment's onDeleteMemoryEvent. A
 * delete that is still pending is cancelled when the controller is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.service.task.MemoryEventDeleteTask;
import com.braratia.timevalley.ui.fragment.DiaryDetailFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class DiaryDetailFragmentController extends BaseController<DiaryDetailFragment> {
    private MemoryEventDeleteTask deleteMemoryEventTask;

    public DiaryDetailFragmentController(DiaryDetailFragment context) {
        super(context);
    }

    /**
     * Filters on both id and owner jid, so events owned by another user are never returned. An
     * empty or null result returns null, which the caller must handle.
     */
    public MemoryEventModel queryById(String id) {
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        List<MemoryEventModel> models = MemoryEventModelDaoImpl.query(new Property[]{MemoryEventModelDao.Properties.Id, MemoryEventModelDao.Properties.Ownerjid}, new String[]{id, ownerJId});
        if(models!=null&&!models.isEmpty()) {
            return models.get(0);
        }
        return null;
    }

    public void deleteDiary(final MemoryEventModel memoryEventModel) {
        // While a delete is still running, further calls are ignored.
        if(!SafeAsyncTask.isRunning(deleteMemoryEventTask)) {
            // Both outcomes reach the fragment, and a failure is reported as a false result.
            deleteMemoryEventTask = new MemoryEventDeleteTask() {
                @Override
                public void onSuccess(Boolean result) {
                    ((DiaryDetailFragment) mContext).onDeleteMemoryEvent(result);
                }

                @Override
                public void onFailure(Exception e) {
                    ((DiaryDetailFragment) mContext).onDeleteMemoryEvent(false);
                }
            };
            deleteMemoryEventTask.withMemoryEventModel(memoryEventModel).execute();
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }

}
