/*
 * Queues a single freshly captured photo or video as a new diary event for upload. run reads the
 * thumbnail's pixel size, builds one image or video moment and wraps it in an event titled with
 * the description and stamped with the current time. The event is stored as Gson JSON in an
 * UploadDataModel row, and MemoryEventUploadService is started with that row's id. The thumbnail
 * path, description and video flag must be set before run, and for a video the temp file path and
 * duration as well.
 */
package com.braratia.timevalley.service.task;

import android.graphics.BitmapFactory;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.MemoryEventBuilder;
import com.braratia.timevalley.service.MemoryMomentBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交自拍记录
 */
public abstract class SubmitTakePhotoDiaryTask extends SafeAsyncTask<Object, Integer, Object> {

    /**
     * Image whose bounds set the moment's size; it is also the local image for both photos and
     * videos.
     */
    private String thumbnailPath;

    /**
     * Local video file, used only when isVideo is set.
     */
    private String tempFilePath;

    private String description;

    /**
     * Passed as the video length; ignored for photos.
     */
    private int duration;

    private boolean isVideo;

    @Override
    protected Object run(Object... params) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are decoded, so measuring costs no bitmap memory; a path that cannot be
        // decoded gives -1 for both sizes.
        BitmapFactory.decodeFile(thumbnailPath, options);
        LZL.i("thumbnailPath:" + thumbnailPath);
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        final MemoryMomentBuilder memoryMomentBuilder = new MemoryMomentBuilder();
        MemoryMomentModel memoryMomentModel;
        if (isVideo) {
            memoryMomentModel = memoryMomentBuilder.createVideoModel
                    (description, "", "", imgWidth, imgHeight, duration
                    );
            memoryMomentModel.setLocalImageUrl(thumbnailPath);
            memoryMomentModel.setLocalVideoUrl(tempFilePath);
        } else {
            memoryMomentModel = memoryMomentBuilder.createImageModel(description, "", imgWidth, imgHeight);
            memoryMomentModel.setLocalImageUrl(thumbnailPath);
        }
        final List<MemoryMomentModel> memoryMomentModelList = new ArrayList<>();
        memoryMomentModelList.add(memoryMomentModel);

        final MemoryEventBuilder memoryEventBuilder = new MemoryEventBuilder();
        // Unlike the multi-photo path, the description becomes the event title as well as the
        // moment's text.
        final MemoryEventModel memoryEventModel = memoryEventBuilder.createImageModel(description, ZHGUtils
                        .getDateTime(System.currentTimeMillis()),
                memoryMomentModelList);
        final Gson gson = new Gson();
        final String gsonData = gson.toJson(memoryEventModel);
        // Counts are fixed at a single item, chosen by the video flag rather than read from the
        // model.
        final UploadDataModel uploadDataModel = new UploadDataModelBuilder().imagenum(isVideo ? 0 : 1)
                .videonum(isVideo ? 1 : 0)
                .jsonData(gsonData)
                .build();
        // Insert must precede getId, since the row id sent to the upload service is assigned by
        // the insert.
        GreenDaoHelper.getInstance().getUploadDataModelDao().insert(uploadDataModel);
        LZApplication.getAppContext().startService(MemoryEventUploadService.createIntent(LZApplication.getAppContext(),
                uploadDataModel.getId()));
        return null;
    }

    public SubmitTakePhotoDiaryTask withThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    public SubmitTakePhotoDiaryTask withTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
        return this;
    }

    public SubmitTakePhotoDiaryTask withDescription(String description) {
        this.description = description;
        return this;
    }

    public SubmitTakePhotoDiaryTask withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SubmitTakePhotoDiaryTask withVideo(boolean video) {
        isVideo = video;
        return this;
    }
}
