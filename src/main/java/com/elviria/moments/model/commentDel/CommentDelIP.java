/*
 * Starts a comment deletion through the proxied CommentDelInfc and passes the outcome to a
 * CommentDelIView. delComment launches the background request. The result arrives later in
 * onEvent, as the CommentDelModel that CommentDelLogic posts on the EventBus.
 */
package com.elviria.moments.model.commentDel;

import android.support.v4.app.LoaderManager;

import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.commentDel.bll.CommentDelModel;
import com.elviria.moments.models.ModelBaseIP;

public class CommentDelIP extends ModelBaseIP {

    private CommentDelIView iview;
    private CommentDelInfc infc;

    public CommentDelIP(CommentDelIView iview) {
        this.iview = iview;
        infc = CommentDelLogic.getInfc();
    }

    public void delComment(LoaderManager loaderManager, Comment comment) {
        infc.initLoader(loaderManager, 0, comment.getCommentId(),comment.getTalkId());
    }

    public void onEvent(CommentDelModel model) {
        iview.delHttpCommentCallBack(model.talkid, model.commentId, model.resultCode);
    }

}
