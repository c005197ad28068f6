/*
 * Deletion result: the inherited result code plus the id of the talk it concerns.
 */
package com.elviria.moments.model.talkingDel.bll;

import com.elviria.moments.models.ModelBases;

public class TalkingDelModel extends ModelBases {
    public String talkId;

    public TalkingDelModel() {
    }

    public TalkingDelModel(int resultCode, String talkid) {
        super(resultCode);
        this.talkId = talkid;
    }
}
