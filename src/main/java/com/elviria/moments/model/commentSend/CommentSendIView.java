/*
 * Callback that reports a send's talk id, post id and result code: 0 for success, -1 for failure.
 */
package com.elviria.moments.model.commentSend;

public interface CommentSendIView {

	void sendCommentHttpCallBack(String talkId,String postid, int resultCode);

}
