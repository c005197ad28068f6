/*
 * Static helpers for the SDK: building a download address from an upload file name, converting
 * between server time strings and epoch milliseconds, formatting durations, reading a media file's
 * length, checking a JSON response with toasts, throttling clicks, naming upload files and
 * comparing a date with today. getUploadFileName produces names whose first eight characters are
 * the date and whose tail after the last underscore is the user id, which is the shape
 * getDownloadURLFromFile splits apart. formatServerLongTime builds on turnServerTimeToLocal. The
 * only shared state is the last click time kept for isFastDoubleClick.
 */
package com.braratia.votesdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.braratia.votesdk.VoteSDK;
import com.braratia.timevalley.data.bean.BaseJsonData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类．
 */
public class ZHGUtils {


    /**
     * 根据文件名来拼装出下载链接地址
     */
    public static String getDownloadURLFromFile(Context mContext, String fileName) {
        String downloadurl = VoteSDK.getInstance().getDataConfiguration().getDownloadUrl();
        // The first eight characters are the yyyyMMdd date of an upload name; a name shorter than
        // eight characters makes substring throw.
        String dir = fileName.substring(0, 8);
        int lineLast = fileName.lastIndexOf("_");
        int pointLast = fileName.indexOf(".");

        // Takes the text between the last underscore and the first dot, e.g.
        // "20150331155638505_T_42.amr" gives dir "20150331", tojid "42", and the path
        // "20150331/42/20150331155638505_T_42.amr" after the base URL.
        String tojid = fileName.substring(lineLast + 1, pointLast);

        if (!TextUtils.isEmpty(downloadurl)) {
            return downloadurl + dir + "/" + tojid + "/" + fileName;
        } else {
            return downloadurl + dir + "/" + tojid + "/" + fileName;
        }

    }


    /**
     * 2015-03-31T15:56:38.505+08:00  转换为本地的时间戳
     */
    public static long turnServerTimeToLocal(String serverTime) {
        long localTime = 0L;
        // The zoned pattern is tried first; a string without milliseconds or zone falls through to
        // the plain pattern below.
        SimpleDateFormat dateTFt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        try {
            Date mTimestamp = dateTFt.parse(serverTime);
            localTime = mTimestamp.getTime();
        } catch (ParseException e) {
            // The fallback pattern carries no zone, so the time is read in the device's default
            // time zone.
            SimpleDateFormat dateFt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                localTime = dateFt.parse(serverTime).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // Stays 0 when neither pattern parses, so callers get the epoch start rather than an
        // exception.
        return localTime;
    }


    /**
     * 将本地时间转为服务器时间格式
     * @param localtime  本地时间戳
     */
    public static String localTimeToServerFormatTime(long localtime){
        String time = "";
        try {
            // The Z letter writes the offset without a colon, e.g. +0800.
            SimpleDateFormat dateTFt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",Locale.getDefault());
            Date date = new Date(localtime);
            time = dateTFt.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 格式化服务器时间
     *
     * @return yyyy-mm-dd hh:mm
     */
    public static String formatServerLongTime(String serverTime) {
        // An unparseable string arrives here as 0 and is formatted as the epoch start in local
        // time.
        long time = turnServerTimeToLocal(serverTime);
        String result = "";
        try {
            // The pattern ends with a space, so every result carries a trailing space.
            SimpleDateFormat dateTFt = new SimpleDateFormat("yyyy-MM-dd HH:mm ", Locale.getDefault());
            Date date = new Date(time);
            result = dateTFt.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 格式化时长，将s数转换成 分钟：秒钟 的格式。
     */
    public static String secondsToMinute(int seconds) {
        String minute = "00:00";
        if (seconds > 0) {
            DecimalFormat format = new DecimalFormat("00");
            // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05"; zero
            // or negative input keeps "00:00".
            minute = format.format(seconds / 60) + ":" + format.format(seconds % 60);
        }
        return minute;
    }


    /**
     * 专门获取文件时长使用,单位s
     *
     * @return 路径为空返回0，否则至少返回1
     */
    public static int getMediaDuration(Context mContext, String filepath) {
        // The negative start value marks "not found", so a missing MediaStore row falls through to
        // the MediaPlayer attempt.
        int duration = -5;
        if (TextUtils.isEmpty(filepath)) return 0;
        //获取音频和视频的时长，直接用ContentProvider
        ContentResolver contentResolver = mContext.getContentResolver();
        // Looks up the video table by exact file path in the DATA column and reads only the
        // duration in milliseconds.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns
                .DURATION}, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{filepath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    duration = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        // Runs when no row matched or the stored duration was zero or less.
        if (duration <= 0) {
            // 再去尝试获取媒体文件的时长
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
        // Milliseconds become whole seconds, e.g. 1500 gives 1 and 900 gives 0, which is then
        // raised to 1; if both lookups fail, -5 / 1000 is 0 and the result is also 1.
        duration = duration / 1000;
        return duration < 1 ? 1 : duration;

    }


    /**
     * Json 校验
     */
    public static boolean checkJson(final BaseJsonData<?> data, final int resId) {
        boolean result = false;
        final Context context = VoteSDK.getInstance().getContext();
        // Toasts are posted to the main looper so this check can be called from a background
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // A null response shows the fallback string resource, but only when resId is positive.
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
            //如果有提示，直接显示提示信息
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
                        Toast.makeText(context,resId, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // True only when status is "true" or "success"; every other branch returns false.
        return result;
    }



    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 800 ms of the recorded click counts as a double click; because the time is
        // not reset then, a run of rapid taps is measured from the first accepted one. A zero or
        // negative gap, or the first call, resets the time.
        if (0 < timeD && timeD < 800) {
            return true;//点击很快时，不重置时间
        } else {
            lastClickTime = time; //否则开始计算连续点击间隔时间。
            return false;
        }
    }

    private static long lastClickTime;



    /**
     * 生成上传文件时需要的文件名。
     *
     * @return yyyyMMddHHmmssSSS_T_userId
     */
    public static String getUploadFileName(String userId) {
        // Gives e.g. "20150331155638505_T_42" for user "42", the form later split by
        // getDownloadURLFromFile.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.getDefault());
        String format = dateFormat.format(new Date());
        format = format + "_T_" + userId;
        return format;
    }

    /**
     * 判断指定日期是否不早于今天
     */
    public static boolean compareNowTime(int launchyear, int launchmonth, int launchday) {

        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match a launch month given as 1 to
        // 12.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Returns true for any later year; for the same year a later month passes, an earlier
        // month fails, and for the same month only a day before today fails, so today itself
        // counts as not earlier.
        if (launchyear >= nowYear) {
            if (launchyear != nowYear || launchmonth >= nowMonth) {
                if (launchyear == nowYear && launchmonth == nowMonth && launchday < nowDay) {

                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
