/*
 * Captures a photo or a short video through the system camera apps, makes a thumbnail for it and
 * submits both as a class diary. The media path and the thumbnail path live in static fields that
 * are shared across calls and across instances. takePhoto sets the media path, handleImage derives
 * the thumbnail from it, handleVideo sets both, and submit reads both. The calls must therefore
 * run in order: takePhoto, then handleImage, then submit for a photo, or handleVideo, then submit
 * for a video. All three tasks are cancelled when the controller is destroyed.
 */
package com.braratia.timevalley.ui.controller;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.braratia.timevalley.service.task.Class_SubmitTakePhotoDiaryTask;
import com.braratia.timevalley.service.task.HandleImageTask;
import com.braratia.timevalley.service.task.HandleVideoTask;
import com.braratia.timevalley.ui.fragment.Class_TakePhotoUploadFragment;
import com.braratia.timevalley.utils.AppFileDirManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Class_TakePhotoUploadFragmentController extends BaseController<Class_TakePhotoUploadFragment> {
    /**
     * These fields are static, so a second instance of this controller reads and overwrites the
     * same two paths.
     */
    public static String TempFilePath;
    public static String ThumbnailPath;
    private Class_SubmitTakePhotoDiaryTask takePhotoDiarySubmitTask;
    private HandleImageTask handleImageTask;
    private HandleVideoTask handleVideoTask;

    public Class_TakePhotoUploadFragmentController(Class_TakePhotoUploadFragment context) {
        super(context);
    }

    public void takePhoto(int requestCode) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        // A new .jpg path under the album root is chosen for each capture and given to the camera
        // as its output file.
        TempFilePath = AppFileDirManager.getInstance().
                getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".jpg";
        // The photo's result arrives at the fragment under the caller's request code. The picture
        // is at TempFilePath by the time handleImage runs.
        mContext.startActivityForResult(getTakePhotoIntent(new File(TempFilePath)), requestCode);
    }

    public void takeVideo(int requestCode) {
        mContext.startActivityForResult(getTakeVideoIntent(), requestCode);
    }

    private Intent getTakePhotoIntent(File file) {
        // The parent directories are created first, so the directory the camera app will write
        // into exists.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private Intent getTakeVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks for low-quality capture. The duration limit passed is 60 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        return intent;
    }

    /**
     * The video path supplied by the caller replaces TempFilePath, so submit uploads the video. A
     * fresh .jpg path is chosen to receive its thumbnail.
     */
    public void handleVideo(String videoPath, ImageView imageView) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        ThumbnailPath = AppFileDirManager.getInstance().
                getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".jpg";
        TempFilePath = videoPath;
        if (!SafeAsyncTask.isRunning(handleVideoTask)) {
            handleVideoTask = new HandleVideoTask() {
                @Override
                public void onSuccess(Object result) {
                    // On success the fragment receives the thumbnail path. On failure the hosting
                    // activity is finished.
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
    }

    /**
     * This must follow a call that set TempFilePath, because the thumbnail path is derived from
     * it.
     */
    public void handleImage() {
        if (!SafeAsyncTask.isRunning(handleImageTask)) {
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
            // The thumbnail path is the photo path with .jpg appended. For example, /album/t_u.jpg
            // becomes /album/t_u.jpg.jpg, which keeps it beside the photo under a distinct name.
            ThumbnailPath = TempFilePath + ".jpg";
            handleImageTask.withFilePath(TempFilePath).withThumbPath(ThumbnailPath).execute();
        }
    }

    /**
     * The media and thumbnail paths are taken from the static fields set by the earlier steps.
     * Both callbacks are empty, so the fragment is not told how the submission ended.
     */
    public void submit(String description, boolean isVideo, int duration, String classid) {
        if (!SafeAsyncTask.isRunning(takePhotoDiarySubmitTask)) {
            takePhotoDiarySubmitTask = new Class_SubmitTakePhotoDiaryTask() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFailure(Exception e) {
                }
            };
            takePhotoDiarySubmitTask.withDescription(description).
                    withDuration(duration).withTempFilePath(TempFilePath).
                    withThumbnailPath(ThumbnailPath).withVideo(isVideo).
                    withClassid(classid).execute();
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(takePhotoDiarySubmitTask, false);
        SafeAsyncTask.cancelTask(handleImageTask, false);
        SafeAsyncTask.cancelTask(handleVideoTask, false);
    }
}
