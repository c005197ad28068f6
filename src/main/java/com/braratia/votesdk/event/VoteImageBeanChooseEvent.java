/*
 * Event reporting that an ImageBean was chosen (code 0) or unchosen (code 1). The code goes to
 * BaseEvent, and the bean is attached afterwards through its setter.
 */
package com.braratia.votesdk.event;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.votesdk.bean.ImageBean;

public class VoteImageBeanChooseEvent extends BaseEvent {

    public static final int CODE_CHOOSED = 0;
    public static final int CODE_UNCHOOSED = 1;

    private ImageBean imageBean;

    public VoteImageBeanChooseEvent(int eventCode) {
        super(eventCode);
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }
}
