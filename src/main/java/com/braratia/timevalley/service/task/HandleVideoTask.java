/*
 * Makes a thumbnail for a video file: ThumbnailUtils grabs a frame with kind 1
 * (MediaStore.Images.Thumbnails.MINI_KIND), ImageUtil.compressBitmap processes it with 80, and
 * ImageUtil.saveBitmap writes the result to thumbPath. filePath must be set and exist, and both
 * bitmaps are recycled after saving.
 */
package com.braratia.timevalley.service.task;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.utils.ImageUtil;

import java.io.File;

public abstract class HandleVideoTask extends SafeAsyncTask<Object, Integer, Object> {
	private String filePath;
	private String thumbPath;
	
	@Override
	protected Object run(Object... params) {
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists()){
				Bitmap bm = ThumbnailUtils.createVideoThumbnail(filePath, 1);
				Bitmap newbm = ImageUtil.compressBitmap(bm, 80);
				// When compression yields null nothing is saved.
				if(newbm != null){
					ImageUtil.saveBitmap(newbm, thumbPath);
					if(newbm != null &&!newbm.isRecycled()){
						newbm.recycle();
					}
					// The original frame is recycled only after the compressed copy has been
					// saved.
					if(bm != null && !bm.isRecycled()){
						bm.recycle();
					}
				}
			}
		}
		return null;
	}

	
	public HandleVideoTask withFilePath(String filePath){
		this.filePath = filePath;
		return this;
	}
	
	public HandleVideoTask withThumbPath(String thumbPath){
		this.thumbPath = thumbPath;
		return this;
	}
}
