/*
 * Adds nothing to ModelBaseInfc; it is the type of the proxy that CommentDelLogic.getInfc returns.
 */
package com.elviria.moments.model.commentDel;

import com.elviria.moments.models.ModelBaseInfc;

public interface CommentDelInfc extends ModelBaseInfc{
	
}
