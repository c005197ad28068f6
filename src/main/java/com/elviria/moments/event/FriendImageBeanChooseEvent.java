/*
 * Event carrying an ImageBean; CODE_CHOOSED and CODE_UNCHOOSED are the event codes defined here
 * for it, and the constructor passes the code on to BaseEvent.
 */
package com.elviria.moments.event;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.elviria.moments.model.talking.bll.ImageBean;

public class FriendImageBeanChooseEvent extends BaseEvent{
    public static final int CODE_CHOOSED = 0;
    public static final int CODE_UNCHOOSED = 1;
    private ImageBean imageBean;

    public FriendImageBeanChooseEvent(int eventCode) {
        super(eventCode);
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

}
