/*
 * Result of a comment deletion: the inherited result code plus the ids of the comment and talk it
 * concerns. The loader fills these ids on both success and failure.
 */
package com.elviria.moments.model.commentDel.bll;

import com.elviria.moments.models.ModelBases;

public class CommentDelModel extends ModelBases {
    
    public String commentId;
    
    public String talkid;

    public CommentDelModel() {
        super();
    }

    public CommentDelModel(int resultCode) {
        super(resultCode);
    }

    public CommentDelModel(int resultCode,String commentId,String talkid) {
        super(resultCode);
        this.commentId=commentId;
        this.talkid=talkid;
    }

}
