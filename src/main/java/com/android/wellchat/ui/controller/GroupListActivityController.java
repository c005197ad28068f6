/*
 * Starts loading the group list by telling the activity that loading has begun, then broadcasting
 * the GroupServiceBC get-groups action; any reply arrives through receivers outside this class.
 */
package com.android.wellchat.ui.controller;

import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.ui.activity.GroupListActivity;
import com.obtelor.android.project.readKids.model.group.GroupServiceBC;

public class GroupListActivityController extends
		BaseController<GroupListActivity> {

	public GroupListActivityController(GroupListActivity context) {
		super(context);
	}

	public void getAllGroups() {
		// The activity is notified before the broadcast so it can show its loading state first.
		mContext.onGetGroupListBeginning();
		Intent it = new Intent(GroupServiceBC.AC_GET_GROUPS);
		mContext.sendBroadcast(it);
	}
}
