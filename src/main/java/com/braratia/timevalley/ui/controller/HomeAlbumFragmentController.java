/*
 * Drives the home album screen. It loads user info, loads memory events page by page, syncs event
 * history and opens the right detail screen for a tapped event. Each background task reports back
 * through a HomeAlbumFragment callback, and most failures are passed on as an empty list or false.
 * A task field is replaced only when its previous task has finished. All three tasks are cancelled
 * when the controller is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.task.MemoryEventLoadTask;
import com.braratia.timevalley.service.task.MemoryEventSyncHistoryTask;
import com.braratia.timevalley.service.task.UserInfoLoadTask;
import com.braratia.timevalley.ui.fragment.DiaryDetailFragment;
import com.braratia.timevalley.ui.fragment.HomeAlbumFragment;
import com.braratia.timevalley.ui.fragment.MemoryEventDetailFragment;
import com.braratia.timevalley.ui.fragment.MemoryEventGalleryFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeAlbumFragmentController extends BaseController<HomeAlbumFragment> {
    private UserInfoLoadTask getUsetInfoTask;
    private MemoryEventLoadTask loadMemoryEventsTask;
    private MemoryEventSyncHistoryTask syncMemoryEventModelHistoryTask;

    public HomeAlbumFragmentController(HomeAlbumFragment context) {
        super(context);
    }

    public void getUserInfoFromHttp() {
        if(!SafeAsyncTask.isRunning(getUsetInfoTask)) {
            // Only success is reported, by asking the fragment to refresh its user info. A failure
            // is silent.
            getUsetInfoTask = new UserInfoLoadTask() {

                @Override
                public void onSuccess(Boolean result) {
                    ((HomeAlbumFragment)mContext).onInitUserInfo();
                }

                @Override
                public void onFailure(Exception e) {

                }
            };
            getUsetInfoTask.execute();
        }
    }
    /**
     * Loads the first page, page 0. It shares loadMemoryEventsTask with loadMoreMemoryEvents, so
     * while either load runs, a call to the other is ignored.
     */
    public void initMemoryEvents() {
        if(!SafeAsyncTask.isRunning(loadMemoryEventsTask)) {
            loadMemoryEventsTask = new MemoryEventLoadTask() {
                @Override
                public void onSuccess(List<MemoryEventModel> result) {
                    ((HomeAlbumFragment)mContext).onInitMemoryEvents(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // A failure still calls back, with an empty list, so the fragment always
                    // leaves its loading state.
                    e.printStackTrace();
                    ((HomeAlbumFragment)mContext).onInitMemoryEvents(new ArrayList<MemoryEventModel>(1));
                }
            };
            loadMemoryEventsTask.withPageCount(0).execute();
        }
    }
    /**
     * The caller supplies the page number to load next. The result goes to onLoadMoreMemoryEvents
     * rather than onInitMemoryEvents, so the fragment can append instead of replace.
     */
    public void loadMoreMemoryEvents(int pageCount) {
        if(!SafeAsyncTask.isRunning(loadMemoryEventsTask)) {
            loadMemoryEventsTask = new MemoryEventLoadTask() {
                @Override
                public void onSuccess(List<MemoryEventModel> result) {
                    ((HomeAlbumFragment)mContext).onLoadMoreMemoryEvents(result);
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    ((HomeAlbumFragment)mContext).onLoadMoreMemoryEvents(new ArrayList<MemoryEventModel>(1));
                }
            };
            loadMemoryEventsTask.withPageCount(pageCount).execute();
        }
    }

    public void syncMemoryEventModelHistory() {
        if(!SafeAsyncTask.isRunning(syncMemoryEventModelHistoryTask)) {
            // Success passes the task's own Boolean result, and a failure is reported as false.
            syncMemoryEventModelHistoryTask = new MemoryEventSyncHistoryTask() {
                @Override
                public void onSuccess(Boolean result) {
                    ((HomeAlbumFragment)mContext).onSyncHistoryCompleted(result);
                }

                @Override
                public void onFailure(Exception e) {
                    ((HomeAlbumFragment)mContext).onSyncHistoryCompleted(false);
                }
            };
            syncMemoryEventModelHistoryTask.execute();
        }
    }

    public void turnToEventDetailActivity(MemoryEventModel memoryEventModel) {
        // Events with no moments are ignored, because the target screen is chosen from the first
        // moment.
        if(memoryEventModel==null||memoryEventModel.getMemoryMomentModels()==null||memoryEventModel.getMemoryMomentModels().isEmpty()) {
            return;
        }

        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(0);
        // A first moment of type 0 opens the diary detail screen. Any other type opens the event
        // detail screen when the event has more than one moment, and the gallery when it has
        // exactly one. Every screen receives the event id as a string.
        switch (memoryMomentModel.getMomentType()) {
            case 0:
                mContext.startActivity(DiaryDetailFragment.createIntent(mContext.getActivity(), String.valueOf(memoryEventModel.getId())));
                break;
            default:
                String id = String.valueOf(memoryEventModel.getId());
                Intent intent;
                if(memoryEventModel.getMomentModelCount()>1) {
                    intent = MemoryEventDetailFragment.createIntent(mContext.getActivity(), id);
                } else {
                    intent = MemoryEventGalleryFragment.createIntent(mContext.getActivity(), id);
                }
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // All three tasks are cancelled, so none of their callbacks runs against a destroyed
        // fragment.
        SafeAsyncTask.cancelTask(getUsetInfoTask, false);
        SafeAsyncTask.cancelTask(loadMemoryEventsTask, false);
        SafeAsyncTask.cancelTask(syncMemoryEventModelHistoryTask, false);
    }
}
