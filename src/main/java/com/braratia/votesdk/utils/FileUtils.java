/*
 * Static helpers that classify files by extension, choose a storage root by whether external
 * storage is mounted, delete files and directories, and measure media length. The image and video
 * checks share getExtension. The delete methods only act while external storage is mounted.
 */
package com.braratia.votesdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /**
     * Extensions include the leading dot and are lowercase, to match what getExtension returns.
     */
    private static String[] VIDEO_MIME = {".m4u", ".m4v", ".mov", ".3gp", ".mp4", ".mpe", ".mpeg", ".mpg", ".mpg4",
            ".3gpp", ".rm", ".avi"};

    public static boolean isVideo(String path) {
        String mime = getExtension(path);
        boolean isVideo = false;
        for (String ext : VIDEO_MIME) {
            if (ext.equals(mime)) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    private static String[] IMAGE_MIME = {".bmp", ".jpg", ".png", ".gif", ".jpeg", ".icon", ".tiff", ".tif"};

    public static boolean isImage(String path) {
        String mime = getExtension(path);
        boolean isImage = false;
        for (String ext : IMAGE_MIME) {
            if (ext.equals(mime)) {
                isImage = true;
                break;
            }
        }
        return isImage;
    }

    /**
     * Takes everything from the last dot to the end and lowercases it, so "a/B.JPG" gives ".jpg".
     * Null, or a string without a dot, gives an empty result.
     */
    public static String getExtension(String uri) {
        String result = "";
        if (uri == null) {
            result = "";
        } else {
            int start = uri.lastIndexOf(".");
            if (start >= 0) {
                result = uri.substring(start).toLowerCase(Locale.getDefault());
            } else {
                result = "";
            }
        }
        return result;
    }

    public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    /**
     * Deletes a plain file and returns the result; deletes an empty directory and returns true.
     * For a non-empty directory it deletes only the direct child files, leaves subdirectories and
     * the directory itself, and returns false. When external storage is not mounted it does
     * nothing and returns false.
     */
    public static boolean DeleteFile(File file) {
        boolean deleteSuccess = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (file.isFile()) {
                deleteSuccess = file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return true;
                }
                for (File f : files) {
                    if (f.isFile())
                        f.delete();
                }
            }
        }
        return deleteSuccess;
    }

    /**
     * Recursive: children are removed depth first, so each directory is empty when it is deleted.
     * Returns false only when external storage is not mounted; individual delete results are not
     * checked.
     */
    public static boolean deleteFileAndDirectory(File file) {
        boolean success = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFileAndDirectory(files[i]);
            }
            file.delete();
        }
        return success;
    }

    public static boolean isFileExists(String filepath) {
        if (TextUtils.isEmpty(filepath))
            return false;
        File file = new File(filepath);
        return file.exists();

    }

    /**
     * Returns whole seconds, at least 1, except 0 for an empty path. The MediaStore video table is
     * queried first by file path. When no row or a non-positive value comes back, a MediaPlayer
     * measures the file instead.
     */
    public static int getFileDuration(Context mContext, String filepath) {

        if (TextUtils.isEmpty(filepath)) {
            return 0;
        }
        int duration = -5;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DURATION},
                MediaStore.Video.Media.DATA + "=?", new String[]{filepath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    duration = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (duration <= 0) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(mContext, Uri.parse(filepath));
                mp.prepare();
                duration = mp.getDuration();
                mp.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Milliseconds truncate to seconds: 2500 gives 2, and 800 gives 0, which is raised to 1.
        // If both lookups fail, the initial -5 also ends as 1.
        duration = (duration / 1000);
        if (duration < 1) {
            duration = 1;
        }
        return duration;
    }

}
