/*
 * Holds names of host-app resources and settings the SDK reads, each field starting with a
 * built-in default. VoteSDK.init calls Constants.init once the VoteSDK instance exists.
 * Constants.init looks each name up as a string resource in the host package through getId and
 * overwrites the field with that resource's text when it is found.
 */
package com.braratia.votesdk;

import android.content.Context;

public class Constants {
	public static final String HTTP_BACK_STATUS = "true";
	public static final String HTTP_PHP_BACK_STATUS = "OK";
	public static String header_container = "header_container";
	public static String head_left_btn = "head_left_btn";
	public static String head_right_btn = "head_right_btn";
	public static String head_center_tv = "head_center_tv";
	public static String head_title_text_color = "head_title_text_color";
	public static String head_title_center_text_color = "head_title_center_text_color";
	public static String head_title_center_bg_color = "head_title_center_bg_color";
	public static String defaultpic = "defaultpic";
	public static String appname = "app_name";
	public static String avatar = "avatar";

	public static String theme_color = "purse";
	// 跳转到选人界面类名称
	public static String CHOOSE_PEOPLE_CLASSNAME = "com.android.wellchat.ui.noticeUI.NoticeSendToTreeActivity";

	/**
	 * Each lookup has its own try block, so a missing resource leaves only that one field at its
	 * default. For an unknown name getId yields 0, getString then throws, and the exception is
	 * printed and swallowed.
	 */
	public static void init(Context context) {
		try {
			header_container = context.getString(getId("string", "header_container"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_left_btn = context.getString(getId("string", "head_left_btn"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_right_btn = context.getString(getId("string", "head_right_btn"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_center_tv = context.getString(getId("string", "head_center_tv"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_title_text_color = context.getString(getId("string", "head_title_text_color"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_title_center_text_color = context.getString(getId("string", "head_title_center_text_color"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			head_title_center_bg_color = context.getString(getId("string", "head_title_center_bg_color"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			defaultpic = context.getString(getId("string", "defaultpic"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			appname = context.getString(getId("string", "appname"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		try {
			avatar = context.getString(getId("string", "avatar"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		try {
			theme_color = context.getString(getId("string", "theme_color"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		try {
			CHOOSE_PEOPLE_CLASSNAME = context.getString(getId("string", "CHOOSE_PEOPLE_CLASSNAME"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * Resolves the id by name in the host package through VoteSDK, so VoteSDK.init must already
	 * have run or getInstance throws. Returns 0 when no resource of that type and name exists.
	 */
	public static int getId(String defType, String name) {
		int id = VoteSDK.getInstance().getContext().getResources().getIdentifier(name, defType, VoteSDK.getInstance().getPackageName());
		return id;
	}

}
