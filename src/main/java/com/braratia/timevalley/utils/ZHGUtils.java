package com.braratia.timevalley.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类．The helpers that do not depend on the SDK are the vote module's.
 */
public class ZHGUtils {

    /**
     * 根据文件名来拼装出下载链接地址: "20150331155638505_T_42.jpg" gives
     * downloadUrl + "20150331/42/20150331155638505_T_42.jpg".
     */
    public static String getDownloadURLFromFile(Context mContext, String fileName) {
        String downloadurl = TimeValleySDK.getInstance().getDataConfiguration().getDownloadUrl();
        String dir = fileName.substring(0, 8);
        int lineLast = fileName.lastIndexOf("_");
        int pointLast = fileName.indexOf(".");
        String tojid = fileName.substring(lineLast + 1, pointLast);
        return downloadurl + dir + "/" + tojid + "/" + fileName;
    }

    /**
     * Json 校验: true when the reply's status is "true" or "success". Messages go out as toasts on
     * the main looper; a failure is only shown when resId > 0.
     */
    public static boolean checkJson(final BaseJsonData<?> data, final int resId) {
        boolean result = false;
        final Context context = TimeValleySDK.getInstance().getContext();
        Handler handler = new Handler(Looper.getMainLooper());
        if (data == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resId > 0) {
                        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(data.getStatus()) && (data.getStatus().equals("true") || data.getStatus()
                .equals("success"))) {
            if (!TextUtils.isEmpty(data.getMessage())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            result = true;
        } else if (!TextUtils.isEmpty(data.getMessage())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resId > 0) {
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resId > 0) {
                        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return result;
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss in local time
     */
    public static String getDateTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date(time));
    }

    /**
     * @return yyyy-MM-dd in local time
     */
    public static String getDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date(time));
    }

    /**
     * 格式化时长，将s数转换成 分钟：秒钟 的格式。
     */
    public static String secondsToMinute(int seconds) {
        return com.braratia.votesdk.utils.ZHGUtils.secondsToMinute(seconds);
    }

    /**
     * 视频时长，单位s: 路径为空返回0，否则至少返回1
     */
    public static int getVideoDuration(Context mContext, String filepath) {
        return com.braratia.votesdk.utils.ZHGUtils.getMediaDuration(mContext, filepath);
    }

    /**
     * The file path behind a media content uri; a uri the media store does not know gives its own
     * path.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path == null ? contentUri.getPath() : path;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
