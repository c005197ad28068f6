/*
 * Sends a comment that is stored locally to the server and reports the outcome to a
 * CommentSendIView. sendComment starts the loader with the comment and talk ids, using the
 * LoaderManager given to the base class. onEvent receives the CommentSendModel posted by
 * CommentSendLogic and passes on the ids from resultData together with the result code.
 */
package com.elviria.moments.model.commentSend;

import android.support.v4.app.LoaderManager;

import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.commentSend.bll.CommentSendModel;
import com.elviria.moments.models.ModelBaseIP;

public class CommentSendIP extends ModelBaseIP {

    private CommentSendIView iview;
    private CommentSendInfc infc;

    public CommentSendIP(CommentSendIView iview, LoaderManager loaderManager) {
        super(loaderManager);
        this.iview = iview;
        infc = CommentSendLogic.getInfc();
    }

    public void sendComment(Comment comment) {
        infc.initLoader(loaderManager, 0, comment.getCommentId(), comment.getTalkId());
    }

    public void onEvent(CommentSendModel model) {
        iview.sendCommentHttpCallBack(model.resultData.getTalkid(), model.resultData.getPostid(),
                model.resultCode);
    }
}
