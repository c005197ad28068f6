/*
 * Reads optional feature switches and settings from the config.properties asset. The file is
 * loaded on the first hasFurther or getValue call into a static Properties object that every later
 * call reuses. hasFurther turns a value into a boolean and getValue returns it as text. Both
 * return a default, false or an empty string, when the key is missing or lookup fails, and both
 * log the key with the result. The string constants are the property names looked up.
 */
package com.obtelor.android.project.readKids.constant;

import android.content.Context;
import android.content.res.AssetManager;

import com.android.lzdevstructrue.utillog.LZL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 控制后期需求配置
 */
public class FurtherControl {
    /**
     * Each constant is a key in config.properties, not a setting value; the setting itself lives
     * in the asset.
     */
    public static final String HAS_TAB_DYNAMIC = "has_tab_dynamic";
    public static final String Has_Assocate_Account_Further = "has_assocate_account_further";
    public static final String Can_Update_Selfinfo = "can_update_selfinfo";
    public static final String Has_Synchistory_Further = "has_synchistory_further";
    public static final String Has_VOIP_Further = "has_voip_further";
    public static final String Location_Further_Key = "location_further";
    public static final String CanShare = "canshare";
    public static final String GuidePage_Further_Key = "guidepage_further";
    public static final String GuidePage_NUM_Further_Key = "guidepage_num_further";
    public static final String InfoPageHttpLoad_Further_Key = "info_http_load";
    public static final String SkinChange_Further_Key = "skin_change_further";
    public static final String Has_Google_Map = "has_google_map";
    public static final String LinkedManFragment_index = "activity_main_linkedmanfragment_index";
    public static final String Which_TAB = "which_tab";
    public static final String ForcedUpdate_Further_Key = "forcedupdate_further";
    public static final String Register_Further_Key = "register_further";
    public static final String Privacy_Setting = "privacy_setting";
    public static final String Has_Vote_Further = "has_vote_further";
    public static final String Activity_Chat_Simplename = "activity_chat_simplename";
    public static final String Main_Activity = "activity_main_fullname";
    public static final String Login_Activity = "activity_login_fullname";
    public static final String LoginAnim_Activity = "activity_loginanim_fullname";
    public static final String RCV_Notice_ReadActivity = "activity_rcvnoticedetail_fullname";
    public static final String RCV_CardNotice_ReadActivity = "activity_rcvcardnoticedetail_fullname";
    public static final String RCV_OfficeNotice_ReadActivity = "activity_rcvofficenoticedetail_fullname";

    /**
     * Null until first use, then shared by every call for the life of the process.
     */
    private static Properties p = null;

    private static Properties getProperties(Context context) {
        // Once created, p is never replaced. If opening or parsing the asset throws, the error is
        // printed, and the empty or partly filled Properties stays cached without a reread.
        if (p == null) {
            p = new Properties();
            InputStream is;
            try {
                is = context.getAssets().open("config.properties",
                        AssetManager.ACCESS_STREAMING);
                // Properties.load parses key=value lines, reading the stream as ISO 8859-1.
                p.load(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    /**
     * @param context
     * @param key
     * @return
     * @Description：是否选配
     */
	public static boolean hasFurther(Context context, String key) {
        boolean hasFurther = false;
        try {
            Properties p = getProperties(context);
            // A missing key keeps the default of false.
            if (p.get(key) != null) {
                // parseBoolean is true only for "true" in any letter case, so values such as "yes"
                // or "1" give false.
                hasFurther = Boolean.parseBoolean((String) p.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs every lookup, including those that fell back to the default.
        LZL.i("furthur control %s=%s", key, "" + hasFurther);
        return hasFurther;
    }

    /**
     * @param context
     * @param key
     * @return
     * @Description：值
     */
	public static String getValue(Context context, String key) {
        String value = "";
        try {
            Properties p = getProperties(context);
            if (p.get(key) != null) {
                // Values loaded from a properties file are Strings, so this cast holds.
                value = (String) p.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LZL.i("furthur control %s=%s", key, "" + value);
        return value;
    }
}
