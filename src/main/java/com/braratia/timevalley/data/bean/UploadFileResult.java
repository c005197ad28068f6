package com.braratia.timevalley.data.bean;

/**
 * Reply of the media upload (prevFile/mediaFile): result is "OK" when the files were stored.
 */
public class UploadFileResult {
    private String result;

    public String getResult() {
        return result;
    }
}
