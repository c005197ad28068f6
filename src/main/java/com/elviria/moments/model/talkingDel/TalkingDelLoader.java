/*
 * Deletes one talk on the server and, once the server confirms, removes it and its comments from
 * the local database. The constructor reads the current user and the stored talk and fills in the
 * URL. loadInBackground then sends a blocking GET, parses the JSON reply and returns a
 * TalkingDelModel whose resultCode is 0 on success and -1 otherwise.
 */
package com.elviria.moments.model.talkingDel;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;
import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.db.GreenDaoHelper;
import com.elviria.moments.db.TalkingDaoImpl;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talkingDel.bll.TalkingDelModel;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

public class TalkingDelLoader extends LZLoader<ModelBases> {
    /**
     * Formatted once in the constructor. For example, user "u1" and talk "t9" give
     * ...deleteTalkById?userid=u1&talkid=t9.
     */
    private String httpUrl = ModelFinalData.serverBaseUrl + "/bytalkTopicsAction!deleteTalkById?userid=%s&talkid=%s";

    private Talking talk = null;

    @SuppressWarnings("unused")
    public TalkingDelLoader(Context context, String talkid) {
        super(context);
        IndividualInfo info = IndividualInfoIP.getLocalData();
        // Fetched up front so that the cleanup after a confirmed delete has the talk's row and id.
        talk = TalkingDaoImpl.queryByTalkId(info.getUserId(), talkid);
        httpUrl = String.format(httpUrl, info.getUserId(), talkid);
    }

    @Override
    public void initObserver() {

    }

    @Override
    public void releaseObserver() {

    }

    @Override
    public ModelBases loadInBackground() {
        TalkingDelModel delModel = null;
        try {
            String strResult = HttpUtils.getInstance().syncGet(httpUrl);
            Gson gson = new Gson();
            delModel = gson.fromJson(strResult, TalkingDelModel.class);
            // Any status other than "0" skips the cleanup and ends in the -1 result below. A null
            // parse result does the same, because it throws inside the try.
            if ("0".equalsIgnoreCase(delModel.status)) {
                delModel.resultCode = 0;
                delModel.talkId = talk.getTalkId();
                TalkingDaoImpl.deleteObject(talk);
                //删除评论数据
                GreenDaoHelper.getInstance().commentDao.deleteInTx(CommentDaoImpl.query(talk.getTalkId()));
                return delModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        delModel = new TalkingDelModel(-1, talk.getTalkId());
        return delModel;
    }

}
