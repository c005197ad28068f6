/*
 * Callback through which the photo grid reports a select or deselect and learns whether to accept
 * it.
 */
package com.android.wellchat.ui.chatUI;

import com.obtelor.android.project.readKids.utils.ImageBean;

public interface PhotoChooseListener {
	public boolean onClick(ImageBean imageBean, boolean isSelected);
}
