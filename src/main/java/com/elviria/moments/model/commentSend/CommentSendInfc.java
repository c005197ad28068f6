/*
 * Adds nothing to ModelBaseInfc; it is the type of the proxy that CommentSendLogic.getInfc
 * returns.
 */
package com.elviria.moments.model.commentSend;

import com.elviria.moments.models.ModelBaseInfc;

public interface CommentSendInfc extends ModelBaseInfc{
	
}
