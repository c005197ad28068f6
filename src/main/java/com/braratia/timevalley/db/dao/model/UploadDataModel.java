/*
 * Plain holder for one upload record: a String id, jsondata, progress, ownerjid, timestamp,
 * imagenum and videonum, with no logic beyond getters and setters.
 */
package com.braratia.timevalley.db.dao.model;

/**
 * 上报数据模型
 */
public class UploadDataModel {
    /**
     * Unlike the memory event models, the key here is a String, and the one-argument constructor
     * sets it alone.
     */
    private String id;
    private String jsondata;
    /**
     * The boxed Integer fields stay null after the shorter constructors, so unboxing them to int
     * throws NullPointerException.
     */
    private Integer progress;
    private String ownerjid;
    private String timestamp;
    private Integer imagenum;
    private Integer videonum;

    public UploadDataModel() {
    }

    public UploadDataModel(String id) {
        this.id = id;
    }

    /**
     * Arguments are stored in the order id, jsondata, progress, ownerjid, timestamp, imagenum,
     * videonum, without checks.
     */
    public UploadDataModel(String id, String jsondata, Integer progress, String ownerjid, String timestamp, Integer imagenum, Integer videonum) {
        this.id = id;
        this.jsondata = jsondata;
        this.progress = progress;
        this.ownerjid = ownerjid;
        this.timestamp = timestamp;
        this.imagenum = imagenum;
        this.videonum = videonum;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** 上报的JSON数据 */
    public String getJsondata() {
        return jsondata;
    }

    public void setJsondata(String jsondata) {
        this.jsondata = jsondata;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getOwnerjid() {
        return ownerjid;
    }

    public void setOwnerjid(String ownerjid) {
        this.ownerjid = ownerjid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getImagenum() {
        return imagenum;
    }

    public void setImagenum(Integer imagenum) {
        this.imagenum = imagenum;
    }

    public Integer getVideonum() {
        return videonum;
    }

    public void setVideonum(Integer videonum) {
        this.videonum = videonum;
    }

}
