/*
 * Starts sending a stored talk through the proxied send logic and relays the outcome. sendTalking
 * launches the loader with the talk's id, and the TalkingSendModel posted on the EventBus reaches
 * onEvent, which passes it whole to the view.
 */
package com.elviria.moments.model.talkingSend;

import android.support.v4.app.LoaderManager;

import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talkingSend.bll.TalkingSendModel;
import com.elviria.moments.models.ModelBaseIP;

public class TalkingSendIP extends ModelBaseIP {
    private TalkingSendIView iview = null;
    private TalkingSendInfc infc = null;

    public TalkingSendIP(TalkingSendIView pView) {
        this.iview = pView;
        infc = TalkingSendLogic.getInfc();
    }

    public void sendTalking(LoaderManager loaderManager, Talking talking) {
        infc.initLoader(loaderManager, 0, talking.getTalkId());
    }

    @SuppressWarnings("unused")
    public void onEvent(TalkingSendModel resultModel) {
        iview.sendTalkHttpCallBack(resultModel);
    }
}
