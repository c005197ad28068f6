/*
 * Uploads one or two local files as multipart bodies to the upload URL taken from VoteSDK's data
 * configuration. Each call wraps the local paths in File objects and pairs each file with a
 * content type and a remote name in a FileBodyModel. It keys these by fixed part names and hands
 * the map to syncUploadFile together with the HTTP control and progress callback given at
 * construction.
 */
package com.braratia.votesdk.data;

import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.braratia.votesdk.VoteSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VotesdkUploadFileDataFacade {

    private String uploadUrl;
    private HttpControl httpControl;
    /**
     * Both collaborators are passed unchanged to every upload, so one control and one callback
     * serve all calls on this instance.
     */
    private HttpProgressCallBack httpProgressCallBack;

    public VotesdkUploadFileDataFacade(HttpControl httpControl, HttpProgressCallBack httpProgressCallBack) {
        this.httpControl = httpControl;
        this.httpProgressCallBack = httpProgressCallBack;
        uploadUrl = VoteSDK.getInstance().getDataConfiguration().getUploadUrl();
    }

    /**
     * Part names are fixed: the preview always goes under prevFile and the media under mediaFile.
     */
    public void uploadDoubleFile(String prevFileUrl, String mediaFileUrl, String prevFileType, String mediaFileType,
                                 String remotePrevFileName, String remoteMediaFileName) {

        Map<String, Object> params = new HashMap<>(2);
        File prevFile = new File(prevFileUrl);
        File mediaFile = new File(mediaFileUrl);
        FileBodyModel prevfileBody = new FileBodyModel(prevFile, prevFileType, remotePrevFileName);
        FileBodyModel mediaFileBody = new FileBodyModel(mediaFile, mediaFileType, remoteMediaFileName);
        params.put("prevFile", prevfileBody);
        params.put("mediaFile", mediaFileBody);
        HttpUtils.getInstance().syncUploadFile(uploadUrl, params, httpControl, httpProgressCallBack);
    }

    /**
     * Same as uploadDoubleFile but sends only the mediaFile part, sizing its map for a single
     * entry.
     */
    public void uploadSingleFile(String mediaFileUrl, String mediaFileType, String remoteMediaFileName) {
        Map<String, Object> params = new HashMap<>(1);
        File mediaFile = new File(mediaFileUrl);
        FileBodyModel mediaFileBody = new FileBodyModel(mediaFile, mediaFileType, remoteMediaFileName);
        params.put("mediaFile", mediaFileBody);
        HttpUtils.getInstance().syncUploadFile(uploadUrl, params, httpControl, httpProgressCallBack);
    }

}
