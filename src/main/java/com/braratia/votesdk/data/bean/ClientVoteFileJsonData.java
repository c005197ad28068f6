package com.braratia.votesdk.data.bean;

/**
 * One attachment in the request that creates a vote. Gson writes the field names as the keys.
 */
public class ClientVoteFileJsonData {

    private String type;
    private String filename;
    private int length;
    private int width;
    private int height;

    public void setType(String type) {
        this.type = type;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
