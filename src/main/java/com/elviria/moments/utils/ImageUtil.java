/*
 * Static helpers used when decoding a photo from a path: one reads how far the photo must be
 * turned, the other picks a BitmapFactory sample size.
 */
package com.elviria.moments.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Helpers for decoding photos: their EXIF rotation and a sample size for a target size.
 */
public class ImageUtil {

	/**
	 * The clockwise rotation, in degrees, that the photo's EXIF orientation asks for; 0 when
	 * there is none or the file can't be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; mirrored and transposed orientations leave
			// the result at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * The largest power of two that keeps both sides of the decoded image at least reqWidth x
	 * reqHeight; options must hold the bounds from an inJustDecodeBounds pass.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 4000x3000 photo for 1000x750 halves to 2000x1500. The loop goes from 1 to 2
		// (1500 ≥ 750 and 2000 ≥ 1000), then from 2 to 4 (750 ≥ 750 and 1000 ≥ 1000), then stops
		// at 375 < 750. That gives 4 and a 1000x750 bitmap. An image already within the target
		// keeps 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
