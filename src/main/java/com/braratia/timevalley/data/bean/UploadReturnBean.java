/*
 * Read-only reply of one block upload. The nested object mirrors the reply's content key.
 */
package com.braratia.timevalley.data.bean;

/**
 * Reply of the block file upload: status "true" on success, content names the stored file.
 */
public class UploadReturnBean {
    private String status;
    /**
     * Null when the reply has no content object, so getContent().getFile() needs a null check.
     */
    private Content content;

    public String getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String file;

        public String getFile() {
            return file;
        }
    }
}
