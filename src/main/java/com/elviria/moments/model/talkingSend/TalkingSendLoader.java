/*
 * Uploads a locally stored talk to the server and records the outcome in the local database. The
 * constructor loads the talk by the current user and its local id and builds the form fields for
 * the POST. loadInBackground calls httpTask, which posts them, parses the reply and, on status
 * "0", stores the server's talk id and send time. Any other outcome marks the talk as failed with
 * isSendSuccess -1 and returns a TalkingSendModel with resultCode -1.
 */
package com.elviria.moments.model.talkingSend;

import android.content.Context;
import android.text.TextUtils;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.elviria.moments.db.TalkingDaoImpl;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talkingSend.bll.TalkingSendModel;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

import java.util.HashMap;

public class TalkingSendLoader extends LZLoader<ModelBases> {

    private String httpUrl = ModelFinalData.serverBaseUrl + "/bytalkTopicsAction!sendTalk";

    private HashMap<String, String> httpParmas = null;

    private Talking talking = null;

    /**
     * Read when the loader is created, so the lookup below uses the user logged in at that moment.
     */
    private IndividualInfo individualInfo = IndividualInfoIP.getLocalData();

    public TalkingSendLoader(Context context, String talkid) {
        super(context);

        talking = TalkingDaoImpl.queryByTalkId(individualInfo.getUserId(), talkid);

        httpParmas = new HashMap<String, String>();
        httpParmas.put("userid", talking.getUserId());
        httpParmas.put("nickname", talking.getNickName());
        httpParmas.put("content", talking.getTalkContent());
        // topictype "2" marks a talk with a compressed image; "1" marks a text-only one.
        if (!TextUtils.isEmpty(talking.getCompressimgurl())) {
            httpParmas.put("topictype", "2");

            // A .png image sends only the thumbnail size and file names. Any other extension also
            // sends the image description, both inside thumbjson and as its own field.
            boolean isEndWithPng = talking.getCompressimgurl().endsWith(".png");
            if (isEndWithPng) {
                CompressImgModel compressImgModel = new CompressImgModel();
                compressImgModel.compressimgwidth = talking.getImages().compressimgwidth;
                compressImgModel.compressimgheight = talking.getImages().compressimgheight;
                // Only the file name after the last '/' is sent. For example, "/sdcard/pics/a.jpg"
                // gives "a.jpg", and a path without '/' stays whole because lastIndexOf returns
                // -1.
                compressImgModel.compressimgurl = talking.getImages().compressimgurl.substring(talking.getImages().compressimgurl.lastIndexOf("/") + 1, talking.getImages().compressimgurl.length());

                httpParmas.put("thumbjson", new Gson().toJson(compressImgModel));
                httpParmas.put("imgfilename", talking.getImages().imgfilename.substring(talking.getImages().imgfilename.lastIndexOf("/") + 1, talking.getImages().imgfilename.length()));
            } else {
                CompressImgModel compressImgModel = new CompressImgModel();
                compressImgModel.compressimgwidth = talking.getImages().compressimgwidth;
                compressImgModel.compressimgheight = talking.getImages().compressimgheight;
                compressImgModel.compressimgurl = talking.getImages().compressimgurl.substring(talking.getImages().compressimgurl.lastIndexOf("/") + 1, talking.getImages().compressimgurl.length());
                compressImgModel.description = talking.getImages().description;

                httpParmas.put("thumbjson", new Gson().toJson(compressImgModel));
                httpParmas.put("description", talking.getImages().description);
                httpParmas.put("imgfilename", talking.getImages().imgfilename.substring(talking.getImages().imgfilename.lastIndexOf("/") + 1, talking.getImages().imgfilename.length()));
            }
        } else {
            httpParmas.put("topictype", "1");
        }

    }

    @Override
    public void initObserver() {

    }

    @Override
    public void releaseObserver() {

    }

    @Override
    public ModelBases loadInBackground() {
        TalkingSendModel resultModel = null;
        try {
            // httpTask returns null when the send is rejected. That case and any exception both
            // fall through to the failure handling below.
            resultModel = httpTask();
            if (resultModel != null) {
                return resultModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The failure is written to the stored talk, not only returned to the caller.
        talking.setIsSendSuccess(-1);
        TalkingDaoImpl.updateObject(talking);

        resultModel = new TalkingSendModel(-1);
        return resultModel;
    }

    private TalkingSendModel httpTask() throws Exception {
        String strResult = HttpUtils.getInstance().syncPost(httpUrl, httpParmas);

        LZL.d("ooo-->" + strResult);
        Gson gson = new Gson();
        TalkingSendModel resultModel = gson.fromJson(strResult, TalkingSendModel.class);
        // A status other than "0", or no stored talk to update, is treated as failure.
        if (!"0".equalsIgnoreCase(resultModel.status) || talking == null) {
            resultModel = null;
        } else {
            // On success the stored talk takes the id and send time assigned by the server, which
            // replace its local id.
            talking.setTalkId(resultModel.resultData.talkid);
            talking.setSendTime(resultModel.resultData.sendertime);
            TalkingDaoImpl.updateObject(talking);
        }

        return resultModel;
    }
}
