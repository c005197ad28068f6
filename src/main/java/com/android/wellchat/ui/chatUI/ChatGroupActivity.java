/*
 * A group form of ChatActivity: it reports a non-single chat, opens the group member list as its
 * info action, and shows the group name as the action bar title.
 */
package com.android.wellchat.ui.chatUI;

import com.android.wellchat.ui.activity.GroupMembersActivity;

public class ChatGroupActivity extends ChatActivity {

    @Override
    protected boolean isSingleChat() {
        return false;
    }

    //获取群组详情
    @Override
    void showInfo() {
        startActivity(GroupMembersActivity.createIntent(
                ChatGroupActivity.this,
                mContact.getJID(),
                mContact.getName()));
    }

    @Override
    protected void setTitle() {
        getSherlock().getActionBar().setTitle(mContact.getName());
    }
}
