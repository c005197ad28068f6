/*
 * Builds Universal Image Loader options from one shared base setup; the two variants differ only
 * in the displayer, which gives either rounded corners or the bitmap as decoded.
 */
package com.elviria.moments.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * ImageLoader display options for avatars and talk images; the given drawable stands in while
 * loading, for an empty url and on failure.
 */
public class ImageLoaderUtil {

	/**
	 * Corners rounded by cornerRadius pixels.
	 */
	public static DisplayImageOptions createRoundedOptions(int defaultImage, int cornerRadius) {
		return builder(defaultImage).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	public static DisplayImageOptions createNoRoundedOptions(int defaultImage) {
		return builder(defaultImage).displayer(new SimpleBitmapDisplayer()).build();
	}

	private static DisplayImageOptions.Builder builder(int defaultImage) {
		// Images are cached in memory and on disk, turned according to their EXIF orientation, and
		// decoded as RGB_565, which uses two bytes a pixel and drops transparency.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
