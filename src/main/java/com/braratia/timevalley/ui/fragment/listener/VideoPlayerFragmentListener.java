/*
 * Video playback callbacks: whether the Vitamio check passed, the path when loading starts,
 * playback progress in seconds, and any playback exception.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface VideoPlayerFragmentListener extends ControllerListener{	
	/**检查vitamio是否OK，可以播放*/
	void onVitamioChecked(boolean isSuccess); 
	/**视频载入开始*/
	void onLoadVideoStarting(String VideoPath);
	/**视频播放进度*/
	void onLoadVideoProgress(int second);
	/**视频播放报错*/
	void onLoadVideoError(Exception e);
}
