/*
 * Bitmap helpers for chat and notice media. Decoding reads the bounds first, picks a power-of-two
 * sample size, then decodes; thumbnails crop that result. Video thumbnails can get a centred play
 * icon, and corners can be rounded by masking. Thumbnails are saved as PNG into the per-account
 * chat or notice directory.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：尺寸换算、采样解码、缩略图、圆角和保存。
 */
public class ImageUtil {

	/**
	 * dp 转为像素，四舍五入。
	 */
	public static int dip2px(float dpValue) {
		float scale = BeemApplication.getContext().getResources().getDisplayMetrics().density;
		// Rounded by adding 0.5 before truncation; at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 读取图片EXIF中的旋转角度：0、90、180 或 270。读不到时为 0。
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall to the default and report 0.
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
			default:
				break;
			}
		} catch (IOException e) {
			LZL.e(e);
		}
		return degree;
	}

	/**
	 * 采样率：2的幂，取使解码后宽高仍不小于 reqWidth、reqHeight 的最大值。
	 * options 中须已有 inJustDecodeBounds 解码得到的原图宽高。
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 4000x3000 image with a 1000x750 request gives halves of 2000x1500. Size 1
		// passes the test and doubles to 2, then 1000>=1000 and 750>=750 double it to 4, then
		// 500<1000 stops the loop. The result is 4, which decodes to 1000x750.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Testing the halves means the loop stops before either decoded side could fall below
			// the request.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 按目标宽高采样解码图片文件，不能解码时为 null。
	 */
	public static Bitmap getDecodeBitMap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass allocates no pixels; it only fills outWidth and outHeight for the
		// calculation below.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// Must be reset, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片缩略图：采样解码后居中裁剪为 width x height。不能解码时为 null。
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = getDecodeBitMap(imagePath, width, height);
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT recycles the decoded bitmap after cropping, so only the returned
		// bitmap may be used.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 视频缩略图：取视频的一帧(kind 为 MediaStore.Video.Thumbnails 的 MICRO_KIND 或 MINI_KIND)，
	 * 再居中裁剪为 width x height。取不到帧时为 null。
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 在视频缩略图中央画上播放图标 iconResId，图标缩放为 iconWidth x iconHeight。
	 * 返回新的位图，原图不变。
	 */
	public static Bitmap handleVideoThumbnail(Context context, Bitmap bitmap, int iconResId,
			int iconWidth, int iconHeight) {
		// A Canvas needs a mutable bitmap, so the icon is drawn on an ARGB_8888 copy and the input
		// stays as it was.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconResId);
		if (icon != null) {
			Canvas canvas = new Canvas(result);
			// Centres the icon; a 200x150 thumbnail with a 48x48 icon gets left 76 and top 51.
			int left = (result.getWidth() - iconWidth) / 2;
			int top = (result.getHeight() - iconHeight) / 2;
			canvas.drawBitmap(icon, null, new Rect(left, top, left + iconWidth, top + iconHeight),
					new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The icon is decoded on each call and freed right after drawing.
			icon.recycle();
		}
		return result;
	}

	/**
	 * 圆角图片，roundPx 为圆角半径(像素)。bitmap 为 null 时返回 null。
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Starts from fully transparent pixels, so everything outside the rounded rectangle stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, cutting the
		// corners; the output matches the input size and the input is not recycled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 把聊天缩略图以PNG存到当前帐号的聊天目录，文件名为 "thumb_" 加 path 的文件名。
	 * 
	 * @return 保存的文件路径，保存失败时为 null
	 */
	public static String bitmapSaveLocal(Bitmap bitmap, String path) {
		File dir = AppFileDirManager.getInstance().getChatFileRootDir();
		// Example: path "/x/IMG_1.jpg" is saved as "thumb_IMG_1.jpg" in the chat directory, PNG
		// content despite the name.
		return savePng(bitmap, new File(dir, "thumb_" + new File(path).getName()));
	}

	/**
	 * 把通知缩略图以PNG存到当前帐号的通知目录，文件名为 "thumb_"、登录名的用户部分和 path 的文件名。
	 * 
	 * @return 保存的文件路径，保存失败时为 null
	 */
	public static String bitmapSaveLocal4Notice(Bitmap bitmap, String path, String loginName) {
		File dir = AppFileDirManager.getInstance().getNoticeFileRootDir();
		String user = org.jivesoftware.smack.util.StringUtils.parseName(loginName);
		return savePng(bitmap, new File(dir, "thumb_" + user + "_" + new File(path).getName()));
	}

	/**
	 * 识别图片中的二维码。二维码解码需要的 zxing 库不在构建中，所以总是识别不到，返回 null。
	 */
	public static String scanningImage(String path) {
		// Always logs and returns null, whatever the path holds.
		LZL.w("no QR code decoder in this build, %s not scanned", path);
		return null;
	}

	private static String savePng(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect; the path is returned
			// once the stream is flushed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LZL.e(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LZL.e(e);
				}
			}
		}
	}
}
