/*
 * Starts deleting a talk through the proxied delete logic and hands the outcome back to the view.
 * delHttpTalk launches a background loader, and the TalkingDelModel it posts on the EventBus
 * reaches onEvent, which forwards the talk id and result code.
 */
package com.elviria.moments.model.talkingDel;

import android.support.v4.app.LoaderManager;

import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talkingDel.bll.TalkingDelModel;
import com.elviria.moments.models.ModelBaseIP;

public class TalkingDelIP extends ModelBaseIP {
    private TalkingDelIView iview = null;
    private TalkingDelInfc infc = null;

    public TalkingDelIP(TalkingDelIView pView) {
        this.iview = pView;
        infc = TalkingDelLogic.getInfc();
    }

    public void delHttpTalk(LoaderManager loaderManager, Talking talk) {
        infc.initLoader(loaderManager, 0, talk.getTalkId());
    }

    @SuppressWarnings("unused")
    public void onEvent(TalkingDelModel pResultModel) {
        iview.delTalkingHttpCallBack(pResultModel.talkId, pResultModel.resultCode);
    }
}
