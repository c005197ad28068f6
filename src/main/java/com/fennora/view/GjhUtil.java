/*
 * Decides whether the screen counts as large from the size bits of the current configuration.
 */
package com.fennora.view;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型工具类
 */
public class GjhUtil {

    /**
     * A device counts as a pad when its screen size class is large or extra large.
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise with screen size, so one comparison accepts both classes.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
