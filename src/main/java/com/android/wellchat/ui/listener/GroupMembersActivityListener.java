/*
 * Callbacks for two separate loads, the group list and the group-member list; each load reports
 * its beginning, its finish, and a success that carries the loaded rows.
 */
package com.android.wellchat.ui.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.obtelor.android.project.readKids.db.model.GroupMembers;
import com.obtelor.android.project.readKids.db.model.GroupModel;

import java.util.List;

public interface GroupMembersActivityListener extends ControllerListener{

	void onGetGroupListBeginning();

	void onGetGroupListFinish();

	void onGetGroupListSuccess(List<GroupModel> list);

	void onGetGroupMemberListBeginning();

	void onGetGroupMemberListFinish();

	void onGetGroupMemberListSuccess(List<GroupMembers> list);



}
