/*
 * A one-to-one form of ChatActivity: it reports a single chat, opens the contact's info screen as
 * its info action, and shows the contact's name as the action bar title.
 */
package com.android.wellchat.ui.chatUI;

import android.content.Intent;

import com.android.wellchat.ui.activity.ContactInfoActivity;

/**
 * 单聊天界面
 */
public class ChatSingleActivity extends ChatActivity {

    @Override
    protected boolean isSingleChat() { return true; }

    @Override
    void showInfo() {
        Intent it = ContactInfoActivity.createIntent(context, mContact.getmJID(), mContact.getName(), false);
        startActivity(it);
    }

    @Override
    protected void setTitle() {
        getSherlock().getActionBar().setTitle(mContact.getName());
    }
}
