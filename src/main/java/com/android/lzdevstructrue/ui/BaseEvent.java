/*
 * Plain holder of one public, mutable integer code; the class is not final, so subclasses can add
 * payload fields.
 */
package com.android.lzdevstructrue.ui;

/**
 * Event sent from a controller or task to the screens through BaseController.post; eventCode tells
 * the receiver what happened.
 */
public class BaseEvent {
	public int eventCode;

	public BaseEvent(int eventCode) {
		this.eventCode = eventCode;
	}
}
