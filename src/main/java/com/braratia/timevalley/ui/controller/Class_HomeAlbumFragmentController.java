/*
 * Drives the class home album screen. It fetches the user profile, loads memory events page by
 * page, syncs a class's event history and opens the right detail screen for a tapped event. Each
 * of the three background tasks has its own field, checked with SafeAsyncTask.isRunning so that a
 * call made while that task runs is ignored. All three tasks are cancelled in onDestory. Load
 * failures reach the fragment as empty lists and sync failures as false, so it handles both
 * outcomes through the same callbacks.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.task.Class_MemoryEventLoadTask;
import com.braratia.timevalley.service.task.Class_MemoryEventSyncHistoryTask;
import com.braratia.timevalley.service.task.UserInfoLoadTask;
import com.braratia.timevalley.ui.fragment.Class_DiaryDetailFragment;
import com.braratia.timevalley.ui.fragment.Class_HomeAlbumFragment;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventDetailFragment;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventGalleryFragment;

import java.util.ArrayList;
import java.util.List;

public class Class_HomeAlbumFragmentController extends
        BaseController<Class_HomeAlbumFragment> {

    private UserInfoLoadTask getUsetInfoTask;
    private Class_MemoryEventLoadTask loadMemoryEventsTask;
    private Class_MemoryEventSyncHistoryTask syncMemoryEventModelHistoryTask;

    public Class_HomeAlbumFragmentController(Class_HomeAlbumFragment context) {
        super(context);
    }

    public void getUserInfoFromHttp() {
        // A failure is dropped silently, so onInitUserInfo is called only after a successful load.
        if (!SafeAsyncTask.isRunning(getUsetInfoTask)) {
            getUsetInfoTask = new UserInfoLoadTask() {
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onInitUserInfo();
                }

                @Override
                public void onFailure(Exception e) {

                }
            };
            getUsetInfoTask.execute();
        }
    }

    public void initMemoryEvents(String classId) {
        // This shares loadMemoryEventsTask with loadMoreMemoryEvents, so a load-more request made
        // while the first page is loading is ignored, and the reverse is also true.
        if (!SafeAsyncTask.isRunning(loadMemoryEventsTask)) {
            loadMemoryEventsTask = new Class_MemoryEventLoadTask() {
                @Override
                public void onSuccess(List<ClassMemoryEventModel> result) {
                    mContext.onInitMemoryEvents(result);
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    // A failure is passed on as an empty list, so the fragment's normal result
                    // handler runs.
                    mContext.onInitMemoryEvents(new ArrayList<ClassMemoryEventModel>(1));
                }
            };
            // The first page is requested as page 0, and its results go to onInitMemoryEvents
            // rather than to the load-more callback.
            loadMemoryEventsTask.withPageCount(0).withClassId(classId).execute();
        }
    }

    public void loadMoreMemoryEvents(int pageCount, String classId) {
        if (!SafeAsyncTask.isRunning(loadMemoryEventsTask)) {
            loadMemoryEventsTask = new Class_MemoryEventLoadTask() {
                @Override
                public void onSuccess(List<ClassMemoryEventModel> result) {
                    mContext.onLoadMoreMemoryEvents(result);
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    mContext.onLoadMoreMemoryEvents(new ArrayList<ClassMemoryEventModel>(1));
                }
            };
            // pageCount is handed to the task unchanged, along with the class id.
            loadMemoryEventsTask.withPageCount(pageCount).withClassId(classId).execute();
        }
    }

    public void syncMemoryEventModelHistory(String classid) {
        if (!SafeAsyncTask.isRunning(syncMemoryEventModelHistoryTask)) {
            syncMemoryEventModelHistoryTask = new Class_MemoryEventSyncHistoryTask() {
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onSyncHistoryCompleted(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed sync reaches the same callback as a finished one, with false as the
                    // result.
                    mContext.onSyncHistoryCompleted(false);
                }
            };
            syncMemoryEventModelHistoryTask.withClassid(classid).execute();
        }
    }

    /**
     * The destination depends on the first moment's type. Type 0 opens the diary detail. Any other
     * type opens the event detail when the event counts more than one moment, and the gallery
     * otherwise. A null event or a null or empty moment list is ignored.
     */
    public void turnToEventDetailActivity(ClassMemoryEventModel classMemoryEventModel) {
        if ((classMemoryEventModel == null) ||
                (classMemoryEventModel.getMemoryMomentModels() == null) ||
                classMemoryEventModel.getMemoryMomentModels().isEmpty())
            return;
        MemoryMomentModel memoryMomentModel = classMemoryEventModel.getMemoryMomentModels().get(0);
        switch (memoryMomentModel.getMomentType()) {
            case 0:
                mContext.startActivity(Class_DiaryDetailFragment.createIntent(mContext.getActivity(),
                        String.valueOf(classMemoryEventModel.getId()), classMemoryEventModel.getClassid()));
                break;
            default:
                // The event id is sent as a string together with the class id, in the same form
                // the diary branch uses.
                String id = String.valueOf(classMemoryEventModel.getId());
                Intent intent;
                if (classMemoryEventModel.getMomentModelCount() > 1) {
                    intent = Class_MemoryEventDetailFragment.createIntent(mContext.getActivity(), id,
                            classMemoryEventModel.getClassid());
                } else {
                    intent = Class_MemoryEventGalleryFragment.createIntent(mContext.getActivity(), id,
                            classMemoryEventModel.getClassid());
                }
                mContext.startActivity(intent);
                break;
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
        // All three fields are passed here whether or not their tasks were ever started; a field
        // that was never assigned is still null.
        SafeAsyncTask.cancelTask(getUsetInfoTask, false);
        SafeAsyncTask.cancelTask(loadMemoryEventsTask, false);
        SafeAsyncTask.cancelTask(syncMemoryEventModelHistoryTask, false);
    }
}
