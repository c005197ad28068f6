/*
 * Event with a single code for changed associated messages, carrying the affected message id in a
 * public field.
 */
package com.obtelor.android.project.readKids.event;

import com.android.lzdevstructrue.ui.BaseEvent;

public class AssociateMessageEvent extends BaseEvent {

	/**关联消息发生改变*/
	public static final int EVENT_NEW_MSG = 0;
	
	public AssociateMessageEvent(int eventCode) {
		super(eventCode);
	}
	public String msgId;
}
