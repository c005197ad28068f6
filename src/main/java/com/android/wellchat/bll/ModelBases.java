/*
 * Common fields for server replies: status and message from the JSON, plus a resultCode that the
 * loader sets from status.
 */
package com.android.wellchat.bll;

@SuppressWarnings("unused")
public class ModelBases {
    public int resultCode;
    public String status;
    public String message;

    public ModelBases(int resultCode) {
        super();
        this.resultCode = resultCode;
    }

    public ModelBases() {
    }
}
