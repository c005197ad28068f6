/*
 * A view contract for chat screens: a refresh that takes a message id and a keyboard flag, and a
 * call that takes a MessageModel.
 */
package com.android.wellchat.ui.chatUI;

import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.IBaseView;

public interface ChatView extends IBaseView {

    void onRefresh(String msgId, boolean show_keyboard);

    void onSendMessage(MessageModel msg);
}
