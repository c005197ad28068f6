/*
 * Backs the diary-writing screen for a class: it reads one class memory event for the signed-in
 * user and either submits a new text diary or updates an existing event. Each write runs on its
 * own background task. A task field is only replaced when its previous task is not running, so
 * repeated taps start at most one task of each kind. Both tasks are cancelled when the controller
 * is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.service.task.Class_MemoryEventUpdateTask;
import com.braratia.timevalley.service.task.Class_SubmitTextDiaryTask;
import com.braratia.timevalley.ui.fragment.Class_WriteDiaryFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class Class_WriteDiaryFragmentController extends BaseController<Class_WriteDiaryFragment> {
    private Class_SubmitTextDiaryTask submitTextDiaryTask;
    private Class_MemoryEventUpdateTask memoryEventUpdateTask;

    public Class_WriteDiaryFragmentController(Class_WriteDiaryFragment context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cancelling both fields here keeps a pending submit or update from calling back into a
        // fragment that is gone.
        SafeAsyncTask.cancelTask(submitTextDiaryTask, false);
        SafeAsyncTask.cancelTask(memoryEventUpdateTask, false);
    }

    /**
     * Matches on event id, the current owner jid and the class id together. The first row is
     * returned without a size check, so callers must pass an id that exists for this owner and
     * class.
     */
    public ClassMemoryEventModel queryById(String id,String classId) {
        // The owner jid is the name part of the configured jid, parsed by StringUtils.parseName.
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        List<ClassMemoryEventModel> models = ClassMemoryEventModelDaoImpl.query(new Property[]{ClassMemoryEventModelDao.Properties.Id, ClassMemoryEventModelDao.Properties.Ownerjid,ClassMemoryEventModelDao.Properties.Classid}, new String[]{id, ownerJId,classId});
        return models.get(0);
    }

    public void submit(String content, String classId) {
        // A second call while a submit is still running does nothing, not even finishing the
        // activity.
        if (!SafeAsyncTask.isRunning(submitTextDiaryTask)) {
            submitTextDiaryTask = new Class_SubmitTextDiaryTask() {
                @Override
                public void onSuccess(Boolean result) {
                }

                @Override
                public void onFailure(Exception e) {
                }
            };
            // The hosting activity is finished right after the task starts, so the outcome is
            // never shown on this screen and both callbacks are empty.
            submitTextDiaryTask.withContent(content).withClassId(classId).execute();
            mContext.getActivity().finish();
        }
    }

    public void edit(ClassMemoryEventModel classMemoryEventModel, String content,String classId) {
        if (!SafeAsyncTask.isRunning(memoryEventUpdateTask)) {
            // The result always reaches the fragment's onUpdated, and a failure is reported as
            // false.
            memoryEventUpdateTask = new Class_MemoryEventUpdateTask() {
                @Override
                public void onSuccess(Boolean result) {
                    ((Class_WriteDiaryFragment) mContext).onUpdated(result);
                }

                @Override
                public void onFailure(Exception e) {
                    ((Class_WriteDiaryFragment) mContext).onUpdated(false);
                }
            };
            String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
            // The new content is sent as the title, and the note id comes from the event being
            // edited.
            memoryEventUpdateTask.withMemoryEventModel(classMemoryEventModel)
                    .withNoteid(classMemoryEventModel.getNoteid())
                    .withUserid(userid)
                    .withTitle(content)
                    .withClassId(classId)
                    .execute();
        }
    }
}
