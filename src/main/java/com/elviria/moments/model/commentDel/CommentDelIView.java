/*
 * Callback that reports a deletion's talk id, comment id and result code: 0 for success, -1 for
 * failure.
 */
package com.elviria.moments.model.commentDel;

public interface CommentDelIView {

	void delHttpCommentCallBack(String talkId,String postid, int resultCode);

}
