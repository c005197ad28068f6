/*
 * Builds Universal Image Loader display options that show one placeholder image while loading, for
 * an empty address and after a failure, and draw the loaded bitmap with rounded corners.
 */
package com.obtelor.android.project.readKids.model.avatar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader 的显示参数。
 */
public class ImageLoaderUtil {

	/**
	 * 圆角显示，cornerRadiusPixels 为圆角半径(像素)。defaultImage 在加载中、地址为空和加载失败时显示，
	 * 为 0 时不显示占位图。图片缓存在内存和磁盘中。
	 */
	public static DisplayImageOptions createRoundedOptions(int defaultImage, int cornerRadiusPixels) {
		// RGB_565 takes two bytes per pixel and has no alpha; considerExifParams turns the image
		// by its EXIF orientation.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
	}
}
