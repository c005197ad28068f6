/*
 * Runs one background load of the class list for the class chooser fragment and passes its start,
 * result and finish to that fragment through mContext. The task is kept in a field for two
 * reasons. A call made while a load is still running is dropped rather than starting a second one.
 * The load can also be cancelled when the controller is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.data.bean.ClassInfoJsonData;
import com.braratia.timevalley.service.task.Class_GetClassesListTask;
import com.braratia.timevalley.ui.fragment.Class_ChooseClassFragment;

import java.util.List;

public class Class_ChooseClassFragmentController extends
        BaseController<Class_ChooseClassFragment> {

    private Class_GetClassesListTask getClassesListTask;

    public Class_ChooseClassFragmentController(Class_ChooseClassFragment context) {
        super(context);
    }

    @Override public void onDestory() {
        super.onDestory();
        // Cancels any load still in flight on teardown; the stored field is still null if
        // getClassesList was never called.
        SafeAsyncTask.cancelTask(getClassesListTask, true);
    }

    public void getClassesList() {
        if (!SafeAsyncTask.isRunning(getClassesListTask)) {
            getClassesListTask = new Class_GetClassesListTask() {
                @Override public void onPreExecute() {
                    mContext.onGetClassListStart();
                }

                @Override public void onSuccess(List<ClassInfoJsonData> result) {
                    mContext.onGetClassListSuccess(result);
                }

                // A failure is swallowed here, so the fragment gets no error callback of its own.
                @Override public void onFailure(Exception e) {

                }

                @Override public void onFinish() {
                    mContext.onGetClassListFinished();
                }
            };
            getClassesListTask.execute();
        }
    }
}
