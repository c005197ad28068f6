/*
 * Read-only generic reply holder. There are no setters, so the fields are filled by reflection,
 * and any key missing from the reply leaves its field null.
 */
package com.braratia.timevalley.data.bean;

/**
 * Envelope of every time valley web reply: the status ("true" on success), an optional message
 * and the payload of type T. Gson fills the fields from the reply's keys.
 */
public class BaseJsonData<T> {
    /**
     * A string, not a boolean. Callers compare it with "true".
     */
    private String status;
    private String message;
    private T resultData;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResultData() {
        return resultData;
    }
}
