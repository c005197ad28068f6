/*
 * Fluent builder for upload records: setters return the builder for chaining, and build fills gaps
 * with defaults. Each build call gets a fresh random UUID as id, an empty owner id falls back to
 * the parsed configured JID, and an empty timestamp falls back to the current epoch milliseconds
 * as text.
 */
package com.braratia.timevalley.service;

import android.text.TextUtils;

import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.utils.StringUtils;

import java.util.UUID;

public class UploadDataModelBuilder {
    private String jsondata = "";
    /**
     * Stays -1 unless progress is set; build copies it unchanged.
     */
    private int progress = -1;
    private String ownerjid = "";
    private String timestamp = "";
    private int imagenum = 0; //图片数量
    private int videonum = 0; //视频数量
    public UploadDataModelBuilder jsonData(String jsondata) {
        this.jsondata = jsondata;
        return this;
    }
    public UploadDataModelBuilder progress(int progress){
        this.progress = progress;
        return this;
    }
    public UploadDataModelBuilder ownerjid(String ownerjid) {
        this.ownerjid = ownerjid;
        return this;
    }

    public UploadDataModelBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UploadDataModelBuilder imagenum(int imagenum) {
        this.imagenum = imagenum;
        return this;
    }

    public UploadDataModelBuilder videonum(int videonum) {
        this.videonum = videonum;
        return this;
    }

    /**
     * Calling build twice on one builder yields two records with the same data but different ids.
     */
    public UploadDataModel build(){
        UploadDataModel uploadDataModel = new UploadDataModel();
        uploadDataModel.setId(UUID.randomUUID().toString());
        uploadDataModel.setImagenum(imagenum);
        uploadDataModel.setVideonum(videonum);
        uploadDataModel.setJsondata(jsondata);

        uploadDataModel.setOwnerjid(TextUtils.isEmpty(ownerjid)? StringUtils.
                parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid()):ownerjid);
        uploadDataModel.setProgress(progress);

        // Null also counts as empty here, so timestamp(null) gets the current time too.
        uploadDataModel.setTimestamp(TextUtils.isEmpty(timestamp) ? String.valueOf(System.currentTimeMillis())
                : timestamp);
        return uploadDataModel;
    }
}
