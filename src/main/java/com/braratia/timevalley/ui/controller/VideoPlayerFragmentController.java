/*
 * Prepares video playback. It checks the Vitamio player through a task and decides whether a video
 * can be played from disk or must first be downloaded. Results, errors and download progress go to
 * the fragment's callbacks. Both tasks are guarded against duplicates and cancelled on destroy.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.service.task.CheckVitamioTask;
import com.braratia.timevalley.service.task.DownLoadFileTask;
import com.braratia.timevalley.ui.fragment.VideoPlayerFragment;
import com.braratia.timevalley.utils.FileUtils;

public class VideoPlayerFragmentController extends BaseController<VideoPlayerFragment> {
    private CheckVitamioTask checkVitamioTask;
    private DownLoadFileTask downLoadFileTask;

    public VideoPlayerFragmentController(VideoPlayerFragment context) {
        super(context);
    }

    public void checkVitamio() {
        if (SafeAsyncTask.isRunning(checkVitamioTask)) {
            return;
        }

        // A failed check is reported the same way as a negative one.
        checkVitamioTask = new CheckVitamioTask(mContext.getActivity()) {
            @Override
            public void onSuccess(Boolean result) {
                mContext.onVitamioChecked(result);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onVitamioChecked(false);
            }
        };
        checkVitamioTask.execute();
    }

    /**
     * An existing local video file is played at once. Any other value is treated as a download
     * URL: the file is saved to saveFilePath and played from there on success, so saveFilePath
     * must be a usable path in that case.
     */
    public void playVideo(String loadUrl, final String saveFilePath) {
        if (FileUtils.isFileExists(loadUrl) && FileUtils.isVideo(loadUrl)) {
            mContext.onLoadVideoStarting(loadUrl);
            return;
        }

        if (SafeAsyncTask.isRunning(downLoadFileTask)) {
            return;
        }

        downLoadFileTask = new DownLoadFileTask() {
            @Override
            public void onSuccess(Object result) {
                mContext.onLoadVideoStarting(saveFilePath);
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onLoadVideoError(e);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // Only the first progress value is forwarded.
                mContext.onLoadVideoProgress(values[0]);
            }
        };
        downLoadFileTask.withSaveFilePath(saveFilePath).withDownloadUrl(loadUrl).execute();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(checkVitamioTask, false);
        SafeAsyncTask.cancelTask(downLoadFileTask, false);
    }
}
