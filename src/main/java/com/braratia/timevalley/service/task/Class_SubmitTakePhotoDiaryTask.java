/*
 * Saves a single image or video as a class diary record in the local database, then starts the
 * upload service for it. run reads the thumbnail's size, builds one image or video moment, wraps
 * it in a class memory event for the current time and classid, and stores the event as JSON in an
 * upload record. The service gets only the record's id, so the insert must finish before the
 * service starts. The with methods set the inputs and must be called before the task runs.
 */
package com.braratia.timevalley.service.task;

import android.graphics.BitmapFactory;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.ClassMemoryEventBuilder;
import com.braratia.timevalley.service.MemoryMomentBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.braratia.timevalley.service.upload.Class_MemoryEventUploadService;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传课程日记单张图片或单个视频
 */

public abstract class Class_SubmitTakePhotoDiaryTask extends SafeAsyncTask<Object, Integer, Object> {

    /**
     * Chooses between a video model with a separate video path and duration, and an image model.
     */
    private boolean isVideo;
    private String thumbnailPath;
    private String tempFilePath;
    private String description;
    private int duration;
    private String classid;

    @Override
    protected Object run(Object... params) {


        //获取宽 高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the width and height come without loading the image into
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnailPath, options);
        LZL.i("thumbnailPath:" + thumbnailPath);

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        //根据类型保存到本地DB
        MemoryMomentBuilder memoryMomentBuilder = new MemoryMomentBuilder();
        MemoryMomentModel memoryMomentModel;

        // For a video, the thumbnail serves as its image and tempFilePath as the video; the two
        // remote URLs start empty.
        if (isVideo) {
            memoryMomentModel = memoryMomentBuilder.createVideoModel(description, "", "", imgWidth, imgHeight, duration);
            memoryMomentModel.setLocalImageUrl(thumbnailPath);
            memoryMomentModel.setLocalVideoUrl(tempFilePath);
        } else {
            memoryMomentModel = memoryMomentBuilder.createImageModel(description, "", imgWidth, imgHeight);
            memoryMomentModel.setLocalImageUrl(thumbnailPath);
        }
        List<MemoryMomentModel> memoryMomentModelList = new ArrayList<>();
        memoryMomentModelList.add(memoryMomentModel);


        // The event holds the one-item moment list, the current date time and the classid.
        ClassMemoryEventBuilder classMemoryEventBuilder = new ClassMemoryEventBuilder();
        ClassMemoryEventModel classMemoryEventModel = classMemoryEventBuilder
                .createImageModel(description, ZHGUtils.getDateTime(System.currentTimeMillis()), memoryMomentModelList, classid);


        Gson gson = new Gson();
        String gsonData = gson.toJson(classMemoryEventModel);
        // 生成简单上传记录

        UploadDataModel uploadDataModel = new UploadDataModelBuilder()
                .imagenum(isVideo ? 0 : 1)
                .videonum(isVideo ? 1 : 0)
                .jsonData(gsonData).build();
        // The id passed to the service is read after this insert.
        GreenDaoHelper.getInstance().getUploadDataModelDao().insert(uploadDataModel);

        //开启服务
        LZApplication.getAppContext().startService(Class_MemoryEventUploadService.createIntent(LZApplication.getAppContext(), uploadDataModel.getId()));

        // Returns null whatever the media type; failures surface only as exceptions from the steps
        // above.
        return null;
    }

    public Class_SubmitTakePhotoDiaryTask withThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    public Class_SubmitTakePhotoDiaryTask withTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
        return this;
    }

    public Class_SubmitTakePhotoDiaryTask withDescription(String description) {
        this.description = description;
        return this;
    }

    public Class_SubmitTakePhotoDiaryTask withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Class_SubmitTakePhotoDiaryTask withVideo(boolean video) {
        isVideo = video;
        return this;
    }

    public Class_SubmitTakePhotoDiaryTask withClassid(String classid) {
        this.classid = classid;
        return this;
    }

}
