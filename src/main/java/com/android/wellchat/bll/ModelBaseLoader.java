/*
 * Runs one HTTP POST in the background, parses the JSON reply with Gson into the runtime class of
 * the given ModelBases, and sets resultCode by comparing status with a success tag. Any exception
 * is printed and null is returned.
 */
package com.android.wellchat.bll;

import android.content.Context;
import android.text.TextUtils;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;

import java.util.HashMap;

public class ModelBaseLoader extends LZLoader<ModelBases> {
    protected String httpUrl;
    protected HashMap<String, String> httpParams;
    /**
     * Acts first as a type template, because its class picks the Gson target, and is then replaced
     * by the parsed object.
     */
    protected ModelBases modelBase;
    private boolean secretflag;
    private String successTag;

    public ModelBaseLoader(Context context, HashMap<String, String> httpParams,
                           String httpUrl, ModelBases modelBase, boolean secretflag) {
        super(context);
        this.httpUrl = httpUrl;
        this.httpParams = httpParams;
        this.modelBase = modelBase;
        this.secretflag = secretflag;
    }

    @Override
    public void initObserver() {}

    @Override
    public void releaseObserver() {}

    @Override
    public ModelBases loadInBackground() {
        try {
            String response = HttpUtils.getInstance().syncPost(httpUrl, httpParams, secretflag);
            Gson gson = new Gson();
            modelBase = gson.fromJson(response, modelBase.getClass());
            // Without setSuccessTag the tag falls back to "true": status "true" gives
            // httpSendSuccess (0), and any other value gives httpSendFail (-1).
            successTag = TextUtils.isEmpty(successTag) ? "true" : successTag;
            if (modelBase.status.equals(successTag))
                modelBase.resultCode = ModelFinalData.httpSendSuccess;
            else
                modelBase.resultCode = ModelFinalData.httpSendFail;

            return modelBase;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes effect only if called before loadInBackground reads the tag.
     */
    public void setSuccessTag(String successTag) {
        this.successTag = successTag;
    }
}
