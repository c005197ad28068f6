/*
 * Asks for group data by broadcast: one action requests the members of a given group, another
 * requests all groups; any result is handled outside this class.
 */
package com.android.wellchat.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.ui.activity.GroupMembersActivity;
import com.obtelor.android.project.readKids.db.dao.GroupMembersDao;
import com.obtelor.android.project.readKids.model.group.GroupServiceBC;

public class GroupMembersActivityController extends
		BaseController<GroupMembersActivity> {

	public GroupMembersActivityController(GroupMembersActivity context) {
		super(context);
	}

	public void getAllGroupMembers(String groupJid) {
		Intent it = new Intent(GroupServiceBC.AC_GET_GROUPS_MEMBERS);
		// The group jid travels under the GroupJID column name, so the receiver must read it back
		// under that same key.
		it.putExtra(GroupMembersDao.Properties.GroupJID.columnName, groupJid);
		mContext.sendBroadcast(it);
	}
	
	
	public void getAllGroups() {
		Intent it = new Intent(GroupServiceBC.AC_GET_GROUPS);
		mContext.sendBroadcast(it);
	}
}
