/*
 * Gallery callbacks: whether an event deletion succeeded, a request to play a moment's video, and
 * whether a moment description was sent, with its text.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;

public interface MemoryEventGalleryFragmentListener extends ControllerListener{
	/**记忆事件删除*/
	void onDeleteMemoryEvent(boolean isSuccess);
	
	void onPlayVideo(MemoryMomentModel memoryMomentModel);
	
	/**
	 * 发送片刻简介结果
	 * @param isSuccess
	 */
	void onSendMemoryMomentDescription(boolean isSuccess,String description);
}
