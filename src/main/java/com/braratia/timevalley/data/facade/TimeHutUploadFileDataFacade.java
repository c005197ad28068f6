/*
 * Uploads one or two local files to the configured upload URL as named parts, handing the caller's
 * HttpControl and HttpProgressCallBack to HttpUtils.syncUploadFile on every call. The same control
 * and callback objects serve all uploads made through one instance. The URL is read from the
 * TimeValleySDK data configuration when the instance is built.
 */
package com.braratia.timevalley.data.facade;

import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.braratia.timevalley.TimeValleySDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TimeHutUploadFileDataFacade {

    /**
     * Passed through unchanged to each upload; this class never calls it itself.
     */
    private HttpControl httpControl;
    private HttpProgressCallBack httpProgressCallBack;
    private String uploadUrl;

    public TimeHutUploadFileDataFacade(HttpControl httpControl, HttpProgressCallBack httpProgressCallBack) {
        this.httpControl = httpControl;
        this.httpProgressCallBack = httpProgressCallBack;
        uploadUrl = TimeValleySDK.getInstance().getDataConfiguration().getUploadUrl();

    }

    /**
     * 上传缩略图和原文件
     *
     * @param prevFileUrl
     * @param mediaFileUrl
     * @param prevFileType
     * @param mediaFileType
     * @param remotePrevFileName
     * @param remoteMediaFileName
     */
    public void uploadDoubleFile(String prevFileUrl, String mediaFileUrl, String prevFileType, String mediaFileType,
                                 String remotePrevFileName, String remoteMediaFileName) {
        // Each file is wrapped with its type and remote name in a FileBodyModel and stored under a
        // fixed part key: "prevFile" for the preview and "mediaFile" for the media. The paths are
        // not checked for existence here.
        Map<String, Object> params = new HashMap(2);
        File prevFile = new File(prevFileUrl);
        File mediaFile = new File(mediaFileUrl);
        FileBodyModel prevfileBody = new FileBodyModel(prevFile, prevFileType, remotePrevFileName);
        FileBodyModel mediaFileBody = new FileBodyModel(mediaFile, mediaFileType, remoteMediaFileName);
        params.put("prevFile", prevfileBody);
        params.put("mediaFile", mediaFileBody);
        HttpUtils.getInstance().syncUploadFile(uploadUrl, params, httpControl, httpProgressCallBack);
    }

    /**
     * 上传原文件
     *
     * @param mediaFileUrl
     * @param mediaFileType
     * @param remoteMediaFileName
     */
    public void uploadSingleFile(String mediaFileUrl, String mediaFileType, String remoteMediaFileName) {
        // Sends only the "mediaFile" part, the same key uploadDoubleFile uses for its media file.
        Map<String, Object> params = new HashMap(1);
        File mediaFile = new File(mediaFileUrl);
        FileBodyModel mediaFileBody = new FileBodyModel(mediaFile, mediaFileType, remoteMediaFileName);
        params.put("mediaFile", mediaFileBody);
        HttpUtils.getInstance().syncUploadFile(uploadUrl, params, httpControl, httpProgressCallBack);
    }

}
