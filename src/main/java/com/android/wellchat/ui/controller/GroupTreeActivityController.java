/*
 * Ties the group tree activity to BaseController; it declares only the constructor.
 */
package com.android.wellchat.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.ui.activity.GroupTreeActivity;

public class GroupTreeActivityController extends
		BaseController<GroupTreeActivity> {

	public GroupTreeActivityController(GroupTreeActivity context) {
		super(context);
	}
}
