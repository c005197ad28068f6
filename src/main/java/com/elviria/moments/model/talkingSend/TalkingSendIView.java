/*
 * Callback receiving the whole send result, where a resultCode of -1 marks failure.
 */
package com.elviria.moments.model.talkingSend;

import com.elviria.moments.model.talkingSend.bll.TalkingSendModel;

public interface TalkingSendIView {
    void sendTalkHttpCallBack(TalkingSendModel resultModel);
}
