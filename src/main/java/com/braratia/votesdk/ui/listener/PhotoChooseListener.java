/*
 * Callback run when an image's checked state toggles; it returns a boolean result.
 */
package com.braratia.votesdk.ui.listener;

import com.braratia.votesdk.bean.ImageBean;

public interface PhotoChooseListener {
    boolean onClick(ImageBean imageBean, boolean isChecked);
}
