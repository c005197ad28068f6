/*
 * Joins controller callbacks with AlbumChooserListener's folder and image choices, and adds a
 * prompt to resend images that failed to upload.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.ui.listener.AlbumChooserListener;

public interface MultiPhotoUploadFragmentListener extends ControllerListener,AlbumChooserListener{
	/** 存在上传失败的图片进行重发提示*/ 
	void onUploadFailed();
}
