/*
 * Reports a captured photo or a captured video to the controller as a path relative to the cache
 * directory.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface TakePhotoUploadFragmentListener extends ControllerListener{
	/**@param RelativeCachePath 相对缓存路径*/
	void onPhotoTaken(String RelativeCachePath);
	
	/**@param RelativeCachePath 相对缓存路径*/
	void onVideoTaken(String RelativeCachePath);
}
