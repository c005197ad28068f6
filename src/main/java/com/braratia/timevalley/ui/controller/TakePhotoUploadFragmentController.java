/*
 * Captures a single photo or video with the system camera, prepares it, and submits it as a diary
 * entry. The steps share the static TempFilePath and ThumbnailPath fields, so the calls must come
 * in order: takePhoto then handleImage, or a recorded video passed to handleVideo, and only then
 * submit, which uploads whatever those fields hold. Each background task can have only one
 * instance running at a time, and all are cancelled on destroy.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.braratia.timevalley.service.task.HandleImageTask;
import com.braratia.timevalley.service.task.HandleVideoTask;
import com.braratia.timevalley.service.task.SubmitTakePhotoDiaryTask;
import com.braratia.timevalley.ui.fragment.TakePhotoUploadFragment;
import com.braratia.timevalley.utils.AppFileDirManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TakePhotoUploadFragmentController extends BaseController<TakePhotoUploadFragment> {
    private SubmitTakePhotoDiaryTask takePhotoDiarySubmitTask;
    private HandleImageTask handleImageTask;
    private HandleVideoTask handleVideoTask;

    public TakePhotoUploadFragmentController(TakePhotoUploadFragment context) {
        super(context);
    }

    /**
     * Picks a new photo path from a timestamp plus a random UUID, stores it in TempFilePath, and
     * asks the camera app to write the picture there. The fragment receives the result under
     * requestCode.
     */
    public void takePhoto(int requestCode) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        TempFilePath = AppFileDirManager.getInstance().getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".jpg";
        mContext.startActivityForResult(getTakePhotoIntent(new File(TempFilePath)), requestCode);
    }

    /**
     * The video path is not chosen here. The recording app decides it, and the fragment later
     * passes it to handleVideo.
     */
    public void takeVideo(int requestCode) {
        mContext.startActivityForResult(getTakeVideoIntent(), requestCode);
    }

    /**
     * Parent directories are created first so that the camera app has a folder to write the output
     * file into.
     */
    private Intent getTakePhotoIntent(File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private Intent getTakeVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks for low-quality video. The duration limit is in seconds, which caps
        // recordings at one minute.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        return intent;
    }

    /**
     * Makes a thumbnail for the recorded video at a new path and reports that path to the fragment
     * on success. Failure closes the activity.
     */
    public void handleVideo(String videoPath, ImageView imageView) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        // Both static paths are assigned before the running check, so a call that returns early
        // still replaces them.
        ThumbnailPath = AppFileDirManager.getInstance().getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".jpg";
        TempFilePath = videoPath;

        if (SafeAsyncTask.isRunning(handleVideoTask)) {
            return;
        }

        handleVideoTask = new HandleVideoTask() {
            @Override
            public void onSuccess(Object result) {
                mContext.onVideoTaken(ThumbnailPath);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.getActivity().finish();
            }

            @Override
            public void onCancelled() {
                LZL.i("onCancelled");
            }
        };
        handleVideoTask.withFilePath(TempFilePath).withThumbPath(ThumbnailPath).execute();
    }

    /**
     * Uses TempFilePath from takePhoto as the source image. The thumbnail path is that path with
     * another .jpg added, so photo.jpg becomes photo.jpg.jpg. Success hands the thumbnail path to
     * onPhotoTaken, and failure closes the activity.
     */
    public void handleImage() {

        if (SafeAsyncTask.isRunning(handleImageTask)) {
            return;
        }

        handleImageTask = new HandleImageTask() {
            @Override
            public void onSuccess(Object result) {
                mContext.onPhotoTaken(ThumbnailPath);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.getActivity().finish();
            }

            @Override
            public void onCancelled() {
                LZL.i("onCancelled");
            }
        };
        ThumbnailPath = TempFilePath + ".jpg";
        handleImageTask.withFilePath(TempFilePath).withThumbPath(ThumbnailPath).execute();
    }

    /**
     * Uploads the description together with the current static paths. No result is passed back to
     * the fragment.
     */
    public void submit(String description, boolean isVideo, int duration) {
        if (SafeAsyncTask.isRunning(takePhotoDiarySubmitTask)) {
            return;
        }

        takePhotoDiarySubmitTask = new SubmitTakePhotoDiaryTask() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        takePhotoDiarySubmitTask
                .withDescription(description)
                .withDuration(duration)
                .withTempFilePath(TempFilePath)
                .withThumbnailPath(ThumbnailPath)
                .withVideo(isVideo)
                .execute();
    }

    /**
     * These fields are static, so every controller instance shares these paths and they outlive
     * the controller that set them.
     */
    public static String TempFilePath;
    public static String ThumbnailPath;

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(takePhotoDiarySubmitTask, false);
        SafeAsyncTask.cancelTask(handleImageTask, false);
        SafeAsyncTask.cancelTask(handleVideoTask, false);
    }
}
