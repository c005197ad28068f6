/*
 * Group member payload wrapped by BaseGroupResultData; memberList stays null until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class GroupResultData {
	
	private List<Group> memberList;

	public List<Group> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<Group> memberList) {
		this.memberList = memberList;
	}
	
}
