/*
 * Two boolean result callbacks: deleting a memory event, and sending that event's description.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface MemoryEventDetailFragmentListener extends ControllerListener{
	/**记忆事件删除*/
	void onDeleteMemoryEvent(boolean isSuccess);
	/**发送简介结果*/
	void onSendMemoryEventDescription(boolean isSuccess);
}
