/*
 * Read-only reply holder. content is kept encoded here and must be Base64-decoded before it is
 * read as text.
 */
package com.braratia.timevalley.data.bean;

/**
 * Reply read by HttpTask: status "true" on success, content Base64 encoded, message on failure.
 */
public class ResultJsonBean {
    private String status;
    private String content;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }
}
