/*
 * File helpers on top of the votesdk FileUtils. Attachment names are built from a timestamp, the
 * user part of an account and a suffix chosen by type through suffixOf. Local capture paths are
 * placed in the per-account directories from AppFileDirManager. Avatars are hashed with SHA-1,
 * downloaded into the AvatarShowAdapter directory and uploaded as multipart. The stream helpers
 * close everything in finally through closeQuietly.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 文件工具类。扩展名判断、SD卡检查和删除沿用 votesdk 的 FileUtils，这里加上聊天和通知附件的命名、
 * 头像的上传下载与校验。
 * <p>
 * 附件类型：1 图片(.jpg)，2 视频(.mp4)，其他为语音(.amr)。
 */
public class FileUtils extends com.braratia.votesdk.utils.FileUtils {

	/**
	 * Only handed out by getPngScheme.
	 */
	private static final String PNG_SCHEME = ".png";

	/**
	 * 聊天附件在文件服务器上的名字：yyyyMMddHHmmssSSS_T_对方帐号.扩展名，例如
	 * "20150331155638505_T_user2.jpg"。下载地址由 ZHGUtils.getDownloadURLFromFile 从这个名字拼出。
	 */
	public static String createFileNameForChat(String jid, int type) {
		// parseName keeps the part of the jid before '@', so "user2@host/res" gives "user2". The
		// millisecond timestamp keeps two sends within the same second apart.
		return timeStamp("yyyyMMddHHmmssSSS") + "_T_" + StringUtils.parseName(jid) + suffixOf(type);
	}

	/**
	 * 通知附件在文件服务器上的名字，形式与聊天附件相同，帐号部分取登录名的用户部分。
	 */
	public static String getOutputMediaFileName4Notice(int type, String loginName) {
		return timeStamp("yyyyMMddHHmmssSSS") + "_T_" + StringUtils.parseName(loginName) + suffixOf(type);
	}

	/**
	 * 拍照、录像、录音的本地文件名，例如 "IMG_20150331_155638.jpg"。
	 */
	public static String getOutputMediaFileName(int type) {
		String prefix;
		// Same type codes as suffixOf: 1 gives IMG_, 2 gives VID_, and any other value, such as 3,
		// gives VOICE_ with ".amr".
		if (type == 1) {
			prefix = "IMG_";
		} else if (type == 2) {
			prefix = "VID_";
		} else {
			prefix = "VOICE_";
		}
		return prefix + timeStamp("yyyyMMdd_HHmmss") + suffixOf(type);
	}

	/**
	 * 聊天拍照、录像、录音的输出文件全路径，位于当前帐号的聊天目录。
	 */
	public static String getOutputMediaFileUri(Context context, int type) {
		// The directory comes from AppFileDirManager for the current account; only the name part
		// depends on type.
		File dir = AppFileDirManager.getInstance().getChatFileRootDir();
		return new File(dir, getOutputMediaFileName(type)).getAbsolutePath();
	}

	/**
	 * 通知拍照、录像的输出文件全路径，位于当前帐号的通知目录。
	 */
	public static String getOutputMediaFileUri(Context context, String loginName, int type) {
		File dir = AppFileDirManager.getInstance().getNoticeFileRootDir();
		return new File(dir, getOutputMediaFileName(type)).getAbsolutePath();
	}

	public static String getPngScheme() {
		return PNG_SCHEME;
	}

	/**
	 * Renames the file inside its own folder. Returns the renamed file, or the original one when
	 * the rename fails.
	 */
	public static File rename(File file, String newName) {
		// The target stays in the same parent folder. Callers tell success by comparing the
		// returned file with the one they passed in.
		File target = new File(file.getParentFile(), newName);
		if (file.renameTo(target)) {
			return target;
		}
		return file;
	}

	public static boolean copyFile(File fromFile, File toFile) {
		InputStream in = null;
		OutputStream out = null;
		// toFile is overwritten, and data is copied in 8 KiB chunks until read returns -1. Both
		// streams are closed in finally, even when opening the second one fails.
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			LZL.e(e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 以JPEG保存图片，quality 为压缩质量(0-100)。
	 */
	public static boolean bitmapSaveLocal(Bitmap bitmap, String path, int quality) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// Missing parent folders are created first; if mkdirs fails, the FileOutputStream below
		// throws and false is returned.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress's own result is returned, so false also covers an encoding failure that
			// throws nothing.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LZL.e(e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 头像的hash：文件内容的SHA-1，小写十六进制。读不了文件时返回 null。
	 */
	public static String getAvatarHash(File file) {
		InputStream in = null;
		try {
			// The file is read in 8 KiB chunks, so large images are never loaded whole; any
			// failure, including a missing algorithm, gives null.
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return StringUtils.encodeHex(digest.digest());
		} catch (Exception e) {
			LZL.e(e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 下载 downloadUrl + fileName 到头像目录下的 fileName。isReplace 为 false 且文件已存在时不再下载。
	 * 
	 * @return 文件已在本地时为 true
	 */
	public static boolean downFile(String downloadUrl, String fileName, boolean isReplace) {
		File file = new File(AvatarShowAdapter.getinstance().getAvatarDirFile(), fileName);
		// With isReplace false, an existing file is taken as current without checking its content.
		if (!isReplace && file.exists()) {
			return true;
		}
		// The url is downloadUrl with fileName appended, so downloadUrl must end with the path
		// separator, e.g. ".../avatar/" plus "a.png".
		return HttpUtils.getInstance().syncExeDownloadFile(downloadUrl + fileName, file, null,
				new HttpProgressCallBack() {
					@Override
					public void onLoading(int progress) {
					}

					@Override
					public void onComplete(Exception e, String strResponse) {
						if (e != null) {
							LZL.e(e);
						}
					}
				});
	}

	/**
	 * 以 multipart 上传文件，每个文件放在自己的键下、以本地文件名命名。
	 * 
	 * @return 服务器收下时为 true
	 */
	public static boolean uploadFile(String uploadUrl, Map<String, File> files) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			params.put(entry.getKey(), new FileBodyModel(file, "image/*", file.getName()));
		}
		// A one-element array lets the callback record the outcome. It starts false, so if the
		// callback has not run by the time syncUploadFile returns, the upload counts as failed.
		final boolean[] success = new boolean[1];
		HttpUtils.getInstance().syncUploadFile(uploadUrl, params, null, new HttpProgressCallBack() {
			@Override
			public void onLoading(int progress) {
			}

			@Override
			public void onComplete(Exception e, String strResponse) {
				if (e != null) {
					LZL.e(e);
				}
				success[0] = e == null;
			}
		});
		return success[0];
	}

	private static String suffixOf(int type) {
		if (type == 1) {
			return ".jpg";
		} else if (type == 2) {
			return ".mp4";
		} else {
			return ".amr";
		}
	}

	private static String timeStamp(String pattern) {
		// A new formatter is made on each call, using the default locale and time zone, so no
		// SimpleDateFormat is ever shared between threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * Close failures are only logged, so they never replace the caller's result or its own
	 * exception.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LZL.e(e);
			}
		}
	}
}
