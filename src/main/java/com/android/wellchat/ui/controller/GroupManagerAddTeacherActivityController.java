/*
 * Ties the add-teacher activity to BaseController; beyond passing the activity up through its
 * constructor, it declares nothing.
 */
package com.android.wellchat.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.ui.activity.GroupManagerAddTeacherActivity;

public class GroupManagerAddTeacherActivityController extends
		BaseController<GroupManagerAddTeacherActivity> {

	public GroupManagerAddTeacherActivityController(
			GroupManagerAddTeacherActivity context) {
		super(context);
	}

}
