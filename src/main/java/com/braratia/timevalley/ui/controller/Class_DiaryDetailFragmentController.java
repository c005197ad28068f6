/*
 * Backs the diary detail screen by reading one memory event from the local database and deleting
 * it through a background task that reports back to the fragment. The lookup filters on event id,
 * current owner and class id together, so an event stored for another owner or class is not
 * returned. Only one delete runs at a time, and a running delete is cancelled when the controller
 * is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.service.task.Class_MemoryEventDeleteTask;
import com.braratia.timevalley.ui.fragment.Class_DiaryDetailFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class Class_DiaryDetailFragmentController extends
        BaseController<Class_DiaryDetailFragment> {

    private Class_MemoryEventDeleteTask deleteMemoryEventTask;

    public Class_DiaryDetailFragmentController(Class_DiaryDetailFragment context) {
        super(context);
    }

    public ClassMemoryEventModel queryById(String id, String classid) {
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().
                getDataConfiguration().getJid());
        List<ClassMemoryEventModel> models = ClassMemoryEventModelDaoImpl.query(new Property[]{
                ClassMemoryEventModelDao.Properties.Id,
                ClassMemoryEventModelDao.Properties.Ownerjid,
                ClassMemoryEventModelDao.Properties.Classid
        }, new String[]{
                id, ownerJId, classid
        });
        // Returns the first match, or null when the query returns null or an empty list.
        return models != null && !models.isEmpty() ? models.get(0) : null;
    }

    public void deleteDiary(ClassMemoryEventModel classMemoryEventModel) {
        if (!SafeAsyncTask.isRunning(deleteMemoryEventTask)) {
            // Both outcomes reach the same fragment callback, with a failure reported as false. A
            // call made while a delete is already running is dropped and gets no callback.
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
            deleteMemoryEventTask.withMemoryEventModel(classMemoryEventModel)
                    .execute();
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }
}
