/*
 * Uploads the media files of a diary entry's moments one after another and reports overall
 * progress. The constructor copies the moments into a nine-slot array and sums the sizes of their
 * local image and video files. run then sends each moment through TimeHutUploadFileDataFacade and
 * stops at the first recorded failure. Progress is counted in bytes across all moments and passed
 * to the listener only when the whole-number percentage changes; callers check isFailed after run
 * returns.
 */
package com.braratia.timevalley.service.upload;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.timevalley.data.bean.UploadFileResult;
import com.braratia.timevalley.data.facade.TimeHutUploadFileDataFacade;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;

import java.io.File;
import java.util.List;

/**
 * 上传碎片使用的类
 */
public class MemoryMomentUploadTask implements UploadTask, Runnable {
    private final UploadDataModel uploadDataModel;
    private HttpControl httpControl;
    /**
     * Bytes of moments whose upload ended with an OK result; in-flight progress is added on top of
     * this base.
     */
    private int lastUploadFileLength;
    private int uploadFileLength;
    private MemoryMomentModel[] memoryMomentArray;
    /**
     * Sum of all local file sizes, set once in the constructor; it is the denominator for the
     * percentage.
     */
    private int totalFileLength;
    private final MemoryEventUploadService.EventSendingListener eventSendingListener;
    private boolean isFailed = false;

    public MemoryMomentUploadTask(MemoryEventModel memoryEventModel, UploadDataModel uploadDataModel,
            MemoryEventUploadService.EventSendingListener eventSendingListener) {
        // Holds at most nine moments in list order, so slot i is the i-th moment.
        this.memoryMomentArray = new MemoryMomentModel[9];
        this.httpControl = new HttpControl(false);
        this.uploadDataModel = uploadDataModel;
        this.eventSendingListener = eventSendingListener;
        initMemoryEventModel(memoryEventModel);
    }

    private void initMemoryEventModel(MemoryEventModel memoryEventModel) {
        List<MemoryMomentModel> memoryMomentModelList = memoryEventModel.getMemoryMomentModels();
        if (memoryMomentModelList != null) {
            int size = memoryMomentModelList.size();
            for (int i = 0; i < size; i++) {
                MemoryMomentModel memoryMomentModel = memoryMomentModelList.get(i);
                this.memoryMomentArray[i] = memoryMomentModel;
                totalFileLength += getFileLength(memoryMomentModel.getLocalImageUrl());
                totalFileLength += getFileLength(memoryMomentModel.getLocalVideoUrl());
            }
            LZL.i("totalFileLength:" + totalFileLength);
        }
    }

    @Override
    public void cancel() {
        httpControl.setCancel(true);
        memoryMomentArray = null;
    }

    @Override
    public void notifyProgress(int progress) {
    }

    public boolean isFailed() {
        return isFailed;
    }

    @Override
    public void run() {
        try {
            // isFailed is checked before each moment, so a failure recorded by an earlier
            // onComplete skips the rest; any exception also marks the task failed.
            int size = memoryMomentArray.length;
            for (int i = 0; i < size; i++) {
                if (isFailed) {
                    break;
                }
                //上传每个单独的图片或视频
                if (memoryMomentArray[i] != null) {
                    upload(memoryMomentArray[i]);
                }
            }
        } catch (Exception e) {
            isFailed = true;
            e.printStackTrace();
        } finally {
            // Cancelling in finally stops the shared HttpControl and nulls the moments whether run
            // succeeded or not, so onLoading ignores late callbacks. A second run would find no
            // array and end up marked failed.
            this.cancel();
        }
    }

    private void upload(MemoryMomentModel memoryMomentModel) {
        // Size of this moment's image plus video; it sets the moment's share of progress and, on
        // success, advances lastUploadFileLength.
        final long doubleFileLength = getFileLength(memoryMomentModel.getLocalImageUrl())
                + getFileLength(memoryMomentModel.getLocalVideoUrl());
        TimeHutUploadFileDataFacade timeHutUploadFileDataFacade = new TimeHutUploadFileDataFacade(httpControl,
                new HttpProgressCallBack() {
                    // A new callback, and so a fresh last percent, is created for each moment.
                    private int lastpercent = 0;

                    @Override
                    public void onComplete(Exception exception, String strResponse) {
                        if (exception == null && !TextUtils.isEmpty(strResponse)) {
                            LZL.i("strResponse:" + strResponse);
                            UploadFileResult baseResultData = null;
                            Gson gson = new Gson();
                            try {
                                baseResultData = gson.fromJson(strResponse, UploadFileResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Success needs a parseable response whose result equals OK, ignoring
                            // case; an exception, an empty body, unparseable JSON or any other
                            // result marks the task failed.
                            if (baseResultData != null && "OK".equalsIgnoreCase(baseResultData.getResult())) {
                                lastUploadFileLength += doubleFileLength;
                            } else {
                                isFailed = true;
                            }
                        } else {
                            if (exception != null) {
                                exception.printStackTrace();
                            }
                            isFailed = true;
                        }
                    }

                    @Override
                    public void onLoading(int progress) {
                        // Example: with 1000 bytes in total, a finished first moment of 400 bytes
                        // and a second moment of 600 bytes at 50 percent, 400 + 300 = 700 bytes,
                        // which gives 70 percent. A total of zero gives -1, and nothing is
                        // reported.
                        uploadFileLength = (int) (lastUploadFileLength + doubleFileLength * progress / 100);
                        int percent = totalFileLength > 0 ? (int) ((long) uploadFileLength * 100 / totalFileLength) : -1;
                        // onLoading会频繁被调用，此部分代码起到移除过度频繁调用onProgress的作用
                        if (percent < 0 || httpControl.isCancel() || lastpercent == percent) {
                            return;
                        }
                        lastpercent = percent;
                        uploadDataModel.setProgress(percent);
                        eventSendingListener.onProgress(uploadDataModel);
                    }
                });
        // Type 2 sends the image and the video together; any other type sends only the local image
        // path.
        if (memoryMomentModel.getMomentType() == 2) {//视频和图片的组合
            timeHutUploadFileDataFacade.uploadDoubleFile(memoryMomentModel.getLocalImageUrl(),
                    memoryMomentModel.getLocalVideoUrl(), "image/*", "vedio/*", memoryMomentModel.getImageUrl(),
                    memoryMomentModel.getVideoUrl());
        } else {//单个图片或视频
            timeHutUploadFileDataFacade.uploadSingleFile(memoryMomentModel.getLocalImageUrl(), "image/*",
                    memoryMomentModel.getImageUrl());
        }
    }

    /**
     * Returns 0 for an empty path, a missing file or a directory.
     */
    private long getFileLength(String url) {
        long length = 0;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                length = file.length();
            }
        }
        return length;
    }
}
