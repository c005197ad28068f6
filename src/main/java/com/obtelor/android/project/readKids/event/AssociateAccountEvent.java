/*
 * Event carrying a code that says whether an account is deleted or refreshed, plus the account's
 * details in public fields that the sender fills after construction.
 */
package com.obtelor.android.project.readKids.event;

import com.android.lzdevstructrue.ui.BaseEvent;

public class AssociateAccountEvent extends BaseEvent {
	public static final int EVENT_DELETE_ACCOUNT = 0;
	
	public static final int EVENT_REFRESH_ACCOUNT = 1;

	public AssociateAccountEvent(int eventCode) {
		super(eventCode);
	}
	public String jid;
	public String loginname;
	public String passowrd;
	public String nickname;
	public String groupid;
	public int position;
}
