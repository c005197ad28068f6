/*
 * Ties the student management activity to BaseController; it declares only a constructor passing
 * the activity up.
 */
package com.android.wellchat.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.ui.activity.GroupManagerStudentActivity;

public class GroupManagerStudentActivityController extends BaseController<GroupManagerStudentActivity> {

	
	public GroupManagerStudentActivityController(GroupManagerStudentActivity context) {
		super(context);
	}
	
}
