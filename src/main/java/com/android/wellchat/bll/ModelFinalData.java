package com.android.wellchat.bll;

/**
 * Result codes that ModelBaseLoader stores in ModelBases.resultCode after checking status.
 */
public class ModelFinalData {
    public static final int httpSendSuccess = 0; // http send success
    public static final int httpSendFail = -1; // http send fail
}
