/*
 * Serves the gallery screen of a memory event: it looks up the event, plays a moment's video,
 * deletes the event and updates a moment's description. Playback uses the local copy of the video
 * when that file exists. Otherwise it streams the remote URL and chooses a new local file path,
 * which it hands to the player as the save target. It stores that path on the moment and writes
 * the event back through the event DAO. Deletion and the description update run as background
 * tasks kept in fields. A request is skipped while the task of the same kind is still running, and
 * both tasks are cancelled on destroy.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.task.Class_MemoryEventDeleteTask;
import com.braratia.timevalley.service.task.Class_MemoryMomentUpdateTask;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventGalleryFragment;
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

public class Class_MemoryEventGalleryFragmentController extends BaseController<Class_MemoryEventGalleryFragment> {
    public Class_MemoryEventGalleryFragmentController(Class_MemoryEventGalleryFragment context) {
        super(context);
    }

    private Class_MemoryMomentUpdateTask memoryMomentUpdateTask;
    private Class_MemoryEventDeleteTask deleteMemoryEventTask;

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(memoryMomentUpdateTask, false);
        SafeAsyncTask.cancelTask(deleteMemoryEventTask, false);
    }

    /**
     * Matches id, owner and class id together, with properties and values paired by position. It
     * returns the first match, or null when nothing is found.
     */
    public ClassMemoryEventModel queryById(String id, String classid) {
        String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        List<ClassMemoryEventModel> models = ClassMemoryEventModelDaoImpl.query(new Property[]{ClassMemoryEventModelDao.Properties.Id,
                    ClassMemoryEventModelDao.Properties.Ownerjid, ClassMemoryEventModelDao.Properties.Classid},
                new String[]{id, ownerJId, classid});
        return models == null || models.isEmpty() ? null : models.get(0);
    }

    public void playVideo(ClassMemoryEventModel classMemoryEventModel, MemoryMomentModel memoryMomentModel) {
        String loadUrl;
        // This stays empty when a local copy is played, so the player is given no save path in
        // that case.
        String saveFilePath = "";
        // If the stored local path points to an existing file, that file is played. Any other
        // case, including a missing or deleted file, falls through to the remote URL.
        if (FileUtils.isFileExists(memoryMomentModel.getLocalVideoUrl())) {
            loadUrl = memoryMomentModel.getLocalVideoUrl();
        } else {
            loadUrl = memoryMomentModel.getVideoUrl();
            // The file name joins a timestamp with a random UUID, so two downloads started within
            // the same second still get distinct names under the album root directory.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
            String time = simpleDateFormat.format(new Date());
            saveFilePath = AppFileDirManager.getInstance().
                    getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".mp4";
            // The new path is set on the moment before the event is updated through the DAO, so
            // the update carries the moment's new local path.
            memoryMomentModel.setLocalVideoUrl(saveFilePath);
            GreenDaoHelper.getInstance().getClassMemoryEventModelDao().update(classMemoryEventModel);
        }
        // The player receives both the source to play and the path chosen above, which is empty
        // when playing locally.
        Intent intent = VideoPlayerFragment.createIntent(mContext.getActivity(), loadUrl, saveFilePath);
        mContext.startActivity(intent);
    }

    public void deleteDiary(ClassMemoryEventModel classMemoryEventModel) {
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

    /**
     * The description is captured by both callbacks and handed back with the result, so the
     * fragment knows which text was accepted or refused.
     */
    public void sendNewDescriptionHttp(final ClassMemoryEventModel classMemoryEventModel, final MemoryMomentModel memoryMomentModel, final String description) {
        if (!SafeAsyncTask.isRunning(memoryMomentUpdateTask)) {
            memoryMomentUpdateTask = new Class_MemoryMomentUpdateTask() {
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onSendMemoryMomentDescription(result, description);
                }

                @Override
                public void onFailure(Exception e) {
                    mContext.onSendMemoryMomentDescription(false, description);
                }
            };
            // The user id is the JID of the current account trimmed by parseName, the same source
            // queryById uses for the owner.
            String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
            memoryMomentUpdateTask.withClassMemoryEventModel(classMemoryEventModel)
                    .withNoteid(classMemoryEventModel.getNoteid())
                    .withUserid(userid)
                    .withMemoryMomentModel(memoryMomentModel)
                    .withDescription(description)
                    .execute();
        }
    }
}
