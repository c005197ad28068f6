/*
 * Creates single moments of text, image or video, tagging each with a type code. Media moments
 * either take existing URLs and derive a file name from them, or, when a URL is empty, generate a
 * new upload name from the current time and the user id and turn it into a download URL with
 * ZHGUtils. The user id is read from the SDK configuration when the builder is constructed, so
 * that configuration must exist first.
 */
package com.braratia.timevalley.service;

import android.text.TextUtils;

import com.android.lzdevstructrue.application.LZApplication;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MemoryMomentBuilder {
    public static final int TYPE_TEXT  = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String userId;
    public MemoryMomentBuilder(){
        userId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
    }

    public MemoryMomentModel createTextModel(String content) {
        MemoryMomentModel memoryMomentModel = new MemoryMomentModel();
        memoryMomentModel.setContent(content);
        memoryMomentModel.setMomentType(TYPE_TEXT);
        return memoryMomentModel;
    }

    public MemoryMomentModel createImageModel(String content, String  imgUrl,
                                              int imgWidth, int imgHeight) {
        MemoryMomentModel memoryMomentModel = new MemoryMomentModel();
        memoryMomentModel.setContent(content);
        memoryMomentModel.setMomentType(TYPE_IMAGE);

        String downUrl;
        String filename;
        // For a path ending in a/b/pic_1.jpg the file name becomes pic_1; the URL needs a dot
        // after its last slash or substring throws.
        if(!TextUtils.isEmpty(imgUrl)) {
            memoryMomentModel.setImageUrl(imgUrl);
            filename =imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.lastIndexOf("."));
            memoryMomentModel.setFilename(filename);
        }else{
            filename = getUploadFileName();
            downUrl = ZHGUtils.getDownloadURLFromFile(LZApplication.getAppContext(),
                    filename+".jpg");
            memoryMomentModel.setImageUrl(downUrl);
            memoryMomentModel.setFilename(filename);
        }
        // Dimensions are stored as given in both branches.
        memoryMomentModel.setImgHeight(imgHeight);
        memoryMomentModel.setImgWidth(imgWidth);
        return memoryMomentModel;
    }

    public MemoryMomentModel createVideoModel(String description,String imgUrl,
                                              String videoUrl,int imgWidth, int imgHeight, int duration) {
        MemoryMomentModel memoryMomentModel = new MemoryMomentModel();
        memoryMomentModel.setContent(description);
        memoryMomentModel.setMomentType(TYPE_VIDEO);
        // Overwritten by either branch below.
        memoryMomentModel.setImageUrl(imgUrl);

        // Generated once so the image and video fallbacks share the same base name, differing only
        // by .jpg and .mp4.
        String uploadFileName = getUploadFileName();
        String filename;
        String downUrl;
        if(!TextUtils.isEmpty(imgUrl)) {
            memoryMomentModel.setImageUrl(imgUrl);
            filename =imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.lastIndexOf("."));
            memoryMomentModel.setFilename(filename);
        }else {
            downUrl = ZHGUtils.getDownloadURLFromFile(LZApplication.getAppContext(), uploadFileName+".jpg");
            memoryMomentModel.setImageUrl(downUrl);
            memoryMomentModel.setFilename(uploadFileName);
        }
        // Runs after the image branch and sets filename again, so the stored name always comes
        // from the video URL or the generated name.
        if(!TextUtils.isEmpty(videoUrl)) {
            memoryMomentModel.setVideoUrl(videoUrl);
            filename =videoUrl.substring(videoUrl.lastIndexOf("/")+1,videoUrl.lastIndexOf("."));
            memoryMomentModel.setFilename(filename);
        }else {
            downUrl = ZHGUtils.getDownloadURLFromFile(LZApplication.getAppContext(), uploadFileName+".mp4");
            memoryMomentModel.setVideoUrl(downUrl);
            memoryMomentModel.setFilename(uploadFileName);
        }
        memoryMomentModel.setImgHeight(imgHeight);
        memoryMomentModel.setImgWidth(imgWidth);
        memoryMomentModel.setVideoLength(duration);
        return memoryMomentModel;
    }

    /**
     * Local time formatted to 17 digits down to milliseconds, then _T_ and the user id; two calls
     * in the same millisecond for one user give the same name.
     */
    private String getUploadFileName(){
        Date time = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS",
                Locale.getDefault());
        StringBuilder mediaId = new StringBuilder();
        mediaId.append(formatter.format(time));
        mediaId.append("_T_").append(userId);
        return mediaId.toString();
    }
}
