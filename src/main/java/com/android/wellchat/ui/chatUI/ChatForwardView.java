/*
 * A view type for the forward screen that adds nothing to IBaseView.
 */
package com.android.wellchat.ui.chatUI;

import com.obtelor.android.project.readKids.model.IBaseView;

public interface ChatForwardView extends IBaseView {

}
