/*
 * Keeps the signed-in account's data in the app's default SharedPreferences, reached through one
 * shared instance from getInstance(). Each setter opens an editor, writes one key and commits it
 * synchronously. Each getter reads one key, with an empty string as the default (0 for the login
 * count), so unset values read as "". isAccountConfig and getJIDPrefix work from the getters and
 * keep no state of their own.
 */
package com.obtelor.android.project.readKids.service.login;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.android.lzdevstructrue.application.LZApplication;

/**
 * 存储登录账号信息
 *
 */
public class AccountManager {

    private static final String First_Install_Flag = "First_Install_Flag";
    private static final String SELF_LOGIN_ANDROID = "STClient";
    private static final String ACCOUNT_PASSWORD_KEY = "account_password";
    private static final String ACCOUNT_PASSWORD_KEY_TAMP = "account_password_tamp";
    private static final String ACCOUNT_USERNAME_KEY = "account_username";
    private static final String SELF_DISPLAY_NAME = "myself_display_name";
    private static final String SELF_FULL_JID = "myself_full_jid";
    private static final String Server_at = "Server_at";
    private static final String ISCHARGE = "ISCHARGE";

    /**
     * Lock for the first creation in getInstance(). The second null check inside the block stops
     * two racing threads from both constructing an instance.
     */
    private static final Byte[] LOCK = new Byte[]{'a'};
    private static AccountManager accountManager;
    /**
     * Default preferences of the application context. Every key below lives in this one file.
     */
    private SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(LZApplication.getAppContext());

    public static AccountManager getInstance() {
        if (accountManager == null) {
            synchronized (LOCK) {
                if (accountManager == null) {
                    accountManager = new AccountManager();
                }
            }
        }
        return accountManager;
    }

    private AccountManager() {
    }

    public String getIscharge() {
        return sharedPreferences.getString(ISCHARGE, "");
    }

    /**
     * Reads the counter stored under First_Install_Flag. It is 0 until setLoginCounts has written
     * it.
     */
    public int getLoginCounts() {
        return sharedPreferences.getInt(First_Install_Flag, 0);
    }

    public void setLoginCounts(int loginCounts) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(First_Install_Flag, loginCounts);
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        // Every setter here does the same.
        editor.commit();
    }

    public String getSelfJID() {
        return sharedPreferences.getString(SELF_FULL_JID, "");

    }

    public void setSelfJID(String selfJID) {
        Editor editor = sharedPreferences.edit();
        editor.putString(SELF_FULL_JID, selfJID);
        editor.commit();
    }

    public String getSelfDisplayName() {
        return sharedPreferences.getString(SELF_DISPLAY_NAME, "");
    }

    public void setSelfDisplyName(String displayName) {
        Editor editor = sharedPreferences.edit();
        editor.putString(SELF_DISPLAY_NAME, displayName);
        editor.commit();
    }

    public String getLoginPWD() {
        return sharedPreferences.getString(ACCOUNT_PASSWORD_KEY, "");
    }

    public void setLoginPWD(String pwd) {
        Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_PASSWORD_KEY, pwd);
        editor.commit();
    }

    /**
     * The backup password has its own key. setLoginPWD never touches it, so the two values are
     * kept apart and must each be set.
     */
    public String getLoginPWDBAK() {
        return sharedPreferences.getString(ACCOUNT_PASSWORD_KEY_TAMP, "");
    }

    public void setLoginPWDBAK(String pwd) {
        Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_PASSWORD_KEY_TAMP, pwd);
        editor.commit();
    }

    public String getLoginName() {
        return sharedPreferences.getString(ACCOUNT_USERNAME_KEY, "");
    }

    /**
     * Turns every fullwidth ＠ into ASCII @ before storing, so "user＠host" is stored as
     * "user@host". A null name throws NullPointerException at indexOf.
     */
    public void setLoginName(String loginName) {
        String format;
        if (loginName.indexOf("＠") != -1) {
            format = loginName.replace('＠', '@');
        } else {
            format = loginName;
        }
        Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_USERNAME_KEY, format);
        editor.commit();
    }

    public String getLoginAT() {
        return sharedPreferences.getString(Server_at, "");
    }

    public void setLoginAT(String loginat) {
        Editor editor = sharedPreferences.edit();
        editor.putString(Server_at, loginat);
        editor.commit();
    }

    /**
     * True only when both the stored password and the login name are non-empty. The JID, display
     * name and server entries are not checked.
     */
    public boolean isAccountConfig() {
        return !(getLoginPWD().equals("") || getLoginName().equals(""));
    }

    /**
     * 得到用户登录设备标识
     *
     * @return String
     */
    public String getLoginDevice() {
        // Always returns the same constant. Nothing is read from preferences.
        return SELF_LOGIN_ANDROID;
    }


    //得到JID截取
    public String getJIDPrefix(){
        // Returns the part of the stored JID before the first @, so "abc@srv/res" gives "abc".
        // When the JID has no @, including when none is stored, it returns null rather than an
        // empty string.
        String selfJID = getSelfJID();
        String cjid = null;
        if(selfJID.indexOf("@")!=-1){
            int atPos = selfJID.indexOf("@");
            cjid = selfJID.substring(0,atPos);
        }
        return cjid;
    }
}
