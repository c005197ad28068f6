/*
 * Drives the memory event gallery screen, which shows the single moments of an event. It reads the
 * event for the current user from the local database and starts video playback in a separate
 * player screen. It also runs delete and moment-description update tasks, whose outcomes go back
 * to the fragment. The two task fields stop a second task of the same kind from starting while one
 * runs, and both tasks are cancelled in onDestory.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.task.MemoryEventDeleteTask;
import com.braratia.timevalley.service.task.MemoryMomentUpdateTask;
import com.braratia.timevalley.ui.fragment.MemoryEventGalleryFragment;
import com.braratia.timevalley.ui.fragment.VideoPlayerFragment;
import com.braratia.timevalley.utils.AppFileDirManager;
import com.braratia.timevalley.utils.FileUtils;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MemoryEventGalleryFragmentController extends BaseController<MemoryEventGalleryFragment> {
    private MemoryMomentUpdateTask memoryMomentUpdateTask;
    private MemoryEventDeleteTask deleteMemoryEventTask;

    public MemoryEventGalleryFragmentController(MemoryEventGalleryFragment context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(memoryMomentUpdateTask, false);
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }

    /**
     * Same owner-scoped lookup as on the detail screen: it matches the id and the current user's
     * parsed Jid, and returns the first row or null.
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
     * Chooses what the player should load. If the moment's local video file exists, that path is
     * played and the save path stays empty, so the player has nothing to download. Otherwise the
     * remote URL is used, and a new local path is chosen for the player to save into.
     */
    public void playVideo(MemoryEventModel memoryEventModel, MemoryMomentModel memoryMomentModel) {
        String loadUrl;
        String saveFilePath = "";
        if (FileUtils.isFileExists(memoryMomentModel.getLocalVideoUrl())) {
            loadUrl = memoryMomentModel.getLocalVideoUrl();
        } else {
            loadUrl = memoryMomentModel.getVideoUrl();
            // The file name joins a timestamp of the current time with a random UUID, so two
            // downloads started close together still get distinct files.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
            String time = simpleDateFormat.format(new Date());
            saveFilePath = AppFileDirManager.getInstance().getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".mp4";
            // The new local path is stored before any download happens and is saved by updating
            // the event row. A later call finds the file through isFileExists only once it has
            // actually been written there.
            memoryMomentModel.setLocalVideoUrl(saveFilePath);
            GreenDaoHelper.getInstance().getMemoryEventModelDao().update(memoryEventModel);
        }

        Intent intent = VideoPlayerFragment.createIntent(mContext.getActivity(), loadUrl, saveFilePath);
        mContext.startActivity(intent);
    }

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

    /**
     * Updates the description of one moment within the event. The description is final so that
     * both callbacks can pass it back to the fragment along with the result.
     */
    public void sendNewDescriptionHttp(MemoryEventModel memoryEventModel, MemoryMomentModel memoryMomentModel,
                                       final String description) {
        if (SafeAsyncTask.isRunning(memoryMomentUpdateTask)) {
            return;
        }
        memoryMomentUpdateTask = new MemoryMomentUpdateTask() {
            @Override
            public void onSuccess(Boolean result) {
                mContext.onSendMemoryMomentDescription(result, description);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onSendMemoryMomentDescription(false, description);
            }
        };

        String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        memoryMomentUpdateTask
                .withMemoryEventModel(memoryEventModel)
                .withNoteid(memoryEventModel.getNoteid())
                .withUserid(userid)
                .withMemoryMomentModel(memoryMomentModel)
                .withDescription(description)
                .execute();
    }
}
