/*
 * Sends the delete-comment GET request on a loader background thread and turns the reply into a
 * CommentDelModel. The constructor fixes the URL from the local user id and the two ids.
 * loadInBackground parses the JSON and removes the comment from the local database only on
 * success; otherwise it returns a -1 model that carries the same ids.
 */
package com.elviria.moments.model.commentDel;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;
import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.model.commentDel.bll.CommentDelModel;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

public class CommentDelLoader extends LZLoader<ModelBases> {

    private String httpUrl = ModelFinalData.serverBaseUrl + "/bytalkTopicsAction!deleteComment?userid=%s&talkid=%s&commentid=%s";;
    
    private String talkid;
    private String commentid;

    public CommentDelLoader(Context context, String talkid,String commentid) {
        super(context);
        this.talkid = talkid;
        this.commentid=commentid;
        // The user id comes from the stored IndividualInfo for the current jid, so that record
        // must exist before a loader is built.
        httpUrl=String.format(httpUrl, IndividualInfoIP.getLocalData().getUserId(),talkid,commentid);
    }

    @Override
    public void initObserver() {
    }

    @Override
    public void releaseObserver() {
    }

    @Override
    public ModelBases loadInBackground() {
        String jsonStr;
        CommentDelModel result=null;
        try {
            jsonStr = HttpUtils.getInstance().syncGet(httpUrl);
            Gson gson = new Gson();
            result = gson.fromJson(jsonStr, CommentDelModel.class);
            // Status "0" is the only success value. Any other status, a null parse from an empty
            // reply, or a network error ends in resultCode -1.
            if ("0".equalsIgnoreCase(result.status)) {
                result.resultCode = 0;
                // The ids are copied from the loader instead of being taken from the reply, so the
                // callback always gets the ids that were requested.
                result.commentId=commentid;
                result.talkid=talkid;
                CommentDaoImpl.deleteById(talkid, commentid);
            } else {
                result = new CommentDelModel(-1, commentid,talkid);
            }
        } catch (Exception e) {
            result = new CommentDelModel(-1, commentid,talkid);
        }
        return result;
    }

}
