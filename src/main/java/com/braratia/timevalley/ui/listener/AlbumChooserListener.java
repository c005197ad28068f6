/*
 * Album picker callbacks: refresh the folder list, or report the chosen folder (ImageGroup) or the
 * chosen single image (ImageBean).
 */
package com.braratia.timevalley.ui.listener;

import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;

public interface AlbumChooserListener {
	/**刷新文件夹列表*/
	void onRefreshFolders();
	void onFolderChoosed(ImageGroup selectedImagefolder);
	void onImageChoosed(ImageBean selectedImage);
}
