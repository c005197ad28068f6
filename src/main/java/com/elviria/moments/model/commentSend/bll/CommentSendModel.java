/*
 * Send result: the inherited result code plus the post and talk ids held in resultData.
 */
package com.elviria.moments.model.commentSend.bll;

import com.elviria.moments.models.ModelBases;

public class CommentSendModel extends ModelBases {
    
    public CommentSendData resultData;

    public CommentSendModel() {
        super();
    }

    public CommentSendModel(int resultCode) {
        super(resultCode);
    }
}
