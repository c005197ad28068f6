/*
 * Generic reply envelope whose payload type is chosen by the caller. It has getters only, so
 * nothing in this code changes the values after the fields are filled.
 */
package com.android.wellchat.bean;

/**
 * Envelope of a security server reply: the status ("true" on success) and the payload of type T
 * under "data", where the web server's BaseJsonData keeps it under "resultData".
 */
public class DataJson<T> {
    /**
     * Compared as a string, not a boolean.
     */
    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
