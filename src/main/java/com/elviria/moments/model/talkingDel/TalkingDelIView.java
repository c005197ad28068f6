/*
 * Callback receiving a deletion's talk id and result code, where 0 means success and -1 failure.
 */
package com.elviria.moments.model.talkingDel;

public interface TalkingDelIView {
    void delTalkingHttpCallBack(String talkId, int resultCode);
}
