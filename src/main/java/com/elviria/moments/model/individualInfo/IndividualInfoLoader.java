/*
 * Fetches a user's profile with a GET request on a loader background thread. The user id is
 * formatted into the query URL at construction. loadInBackground parses the reply and, on status
 * "0", saves resultData to the local database before returning it.
 */
package com.elviria.moments.model.individualInfo;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;
import com.elviria.moments.db.IndividualInfoDaoImpl;
import com.elviria.moments.model.individualInfo.bll.IndividualInfoModel;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

public class IndividualInfoLoader extends LZLoader<ModelBases> {

    private String httpUrl = ModelFinalData.serverBaseUrl + "/bytalkTopicsAction!infoQuery?userid=%s";;

    public IndividualInfoLoader(Context context, String uuid) {
        super(context);
        // The id is inserted as given, so a null id becomes the text "null" in the query.
        this.httpUrl = String.format(this.httpUrl, uuid);
    }

    @Override
    public void initObserver() {
    }

    @Override
    public void releaseObserver() {
    }

    @Override
    public IndividualInfoModel loadInBackground() {
        String jsonStr;
        IndividualInfoModel result=null;
        try {
            jsonStr = HttpUtils.getInstance().syncGet(httpUrl);
            Gson gson = new Gson();
            result = gson.fromJson(jsonStr, IndividualInfoModel.class);
            // Any other status, an empty reply that Gson parses to null, or a network error yields
            // a fresh model with resultCode -1.
            if ("0".equalsIgnoreCase(result.status)) {
                result.resultCode = 0;
                IndividualInfoDaoImpl.save(result.resultData);
            } else {
                result = new IndividualInfoModel(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new IndividualInfoModel(-1);
        }
        return result;
    }

}
