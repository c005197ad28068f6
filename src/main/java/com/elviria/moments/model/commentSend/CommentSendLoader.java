/*
 * Posts a comment that is already saved in the local database and records the outcome there. The
 * constructor loads the comment by talk and comment id and builds the form fields. On status "0",
 * loadInBackground replaces the local comment id with the server's post id. On any other status or
 * on an error, it flags the comment as failed and returns a -1 model.
 */
package com.elviria.moments.model.commentSend;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;
import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.commentSend.bll.CommentSendData;
import com.elviria.moments.model.commentSend.bll.CommentSendModel;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

import java.util.HashMap;

public class CommentSendLoader extends LZLoader<ModelBases> {

    private String httpUrl = ModelFinalData.serverBaseUrl + "/bytalkTopicsAction!comment";
    private HashMap<String, String> httpParmas = null;
    private Comment comment;

    public CommentSendLoader(Context context, String commentID, String talkid) {
        super(context);
        httpParmas = new HashMap<String, String>();
        // The comment must already be stored under these ids, because every request field is read
        // from that record.
        comment = CommentDaoImpl.queryByCommentId(talkid, commentID);
        httpParmas.put("userid", comment.getCommentFromUserId());
        httpParmas.put("talkid", comment.getTalkId());
        httpParmas.put("commentTag",
                String.valueOf(comment.getCommentTag() ));
        httpParmas.put("commentContent", comment.getCommentContent());
        httpParmas.put("commentToId", comment.getCommentToUserId());

        httpParmas.put("commentFromId", comment.getCommentFromUserId());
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
        CommentSendModel result=null;
        try {
            jsonStr = HttpUtils.getInstance().syncPost(httpUrl, httpParmas);
            Gson gson = new Gson();
            result = gson.fromJson(jsonStr, CommentSendModel.class);
            if ("0".equalsIgnoreCase(result.status)) {
                result.resultCode = 0;
                // The local record is rewritten with the server's post id, so later lookups must
                // use the new id and not the one passed to the constructor.
                comment.setCommentId(result.resultData.getPostid());
                CommentDaoImpl.updateObject(comment);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mark the local comment as failed to send
        comment.setIsSendSuccess(-1);
        CommentDaoImpl.updateObject(comment);
        result = new CommentSendModel(-1);
        // resultData is filled on failure too, because the presenter reads the talk and post ids
        // from it in every case. Here the post id is still the local comment id.
        result.resultData=new CommentSendData(comment.getCommentId(), comment.getTalkId());
        return result;
    }
}
