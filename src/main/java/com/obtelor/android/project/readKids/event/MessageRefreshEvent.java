/*
 * Event with no payload; its code, EVENT_TOTAL_COUNT or EVENT_ADD_COUNT, is the only information
 * it carries.
 */
package com.obtelor.android.project.readKids.event;

import com.android.lzdevstructrue.ui.BaseEvent;

public class MessageRefreshEvent extends BaseEvent {

	public static final int EVENT_TOTAL_COUNT = 0;
	public static final int EVENT_ADD_COUNT = 1;
	public MessageRefreshEvent(int eventCode) {
		super(eventCode);
	}

}
