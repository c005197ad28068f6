/*
 * Global constants shared across the app: page size, intent extra and preference keys, broadcast
 * action names, HTTP success strings, chat message type codes and timeouts. Most action names are
 * fixed text plus AC_SUFFER, a random UUID chosen once when the class initialises. The four
 * receipt and notice actions are bare random UUIDs. These values therefore change with every
 * process start and are not compile-time constants. Message types use codes 0 to 3 for content and
 * 98 and 99 for read and reply receipts.
 */
package com.obtelor.android.project.readKids.constant;

import java.util.UUID;

/**
 * @Description：常量类
 * 
 */
public class Constant {
	/** PAGE_SIZE = 10 **/
	public static final int COUNTS_PER_PAGE = 10;
	/**
	 * The key's value is the same text as the constant name.
	 */
	public static final String SHOW_OR_HIDE_SAVE_BUTTON = "SHOW_OR_HIDE_SAVE_BUTTON";
	public static final String HIDE_SAVE_BUTTON = "HIDE_SAVE_BUTTON";
	/**
	 * Ends in an underscore, unlike the other keys here.
	 */
	public static final String EMOJI = "EMOJI_";

	public static final String WIFI_IS_AVAILABLE = "WIFI_IS_AVAILABLE";
	public static final String SCREEN_OFF_TIME = "SCREEN_OFF_TIME";

	public static final String VERSION_CODE = "version_code";

	public static final String CONTACT = "CONTACT";

	public static final String PATH = "PATH";

	public static final String BACKSPACE = "BACKSPACE";

	// intent 启动 activity 对应的 flag 标识
	public static final int chooseRoomResult = 0x11;
	// intent 传值 roomJID key
	public static final String roomJID_key = "roomJID_key";
	//intent传值 roomJID 详细信息key
	public static final String roomJID_info_key = "roomJID_info_key";
	
	/**
	 * Holds lowercase "path", which differs from PATH only by case, so an extra written under one
	 * key is not found under the other.
	 */
	public static final String NOTICE_IMAGE_PATH = "path";

	/** 上次登录的账号名称 */
	public static final String LAST_ACCOUNT = "LAST_ACCOUNT";

	/**
	 * The preference keys from here through the proxy keys use lowercase snake case values.
	 */
	public static final String USE_AUTO_AWAY_KEY = "use_auto_away";

	public static final String AUTO_AWAY_MSG_KEY = "auto_away_msg";

	public static final String CONNECTION_PRIORITY_KEY = "connection_priority";

	public static final String NOTIFICATION_VIBRATE_KEY = "notification_vibrate";

	public static final String NOTIFICATION_SOUND_KEY = "notification_sound";

	public static final String NOTIFICATION_SOUND_ONLY_ONE = "NOTIFICATION_SOUND_ONLY_ONE";

	public static final String PROXY_USE_KEY = "proxy_use";

	public static final String PROXY_TYPE_KEY = "proxy_type";

	public static final String PROXY_SERVER_KEY = "proxy_server";

	public static final String PROXY_PORT_KEY = "proxy_port";

	public static final String PROXY_USERNAME_KEY = "proxy_username";

	public static final String PROXY_PASSWORD_KEY = "proxy_password";

	public static final String UMENG_ONLINE_DATA_KEY = "update_flag";

	/**
	 * Not final, so it can be reassigned at runtime; each process start begins again from the
	 * initial value.
	 */
	public static String UMENG_ONLINE_DATA_VALUE = "";

	/**
	 * Matches the suffix Android appends to the package name for the default shared preferences
	 * file.
	 */
	public final static String PREFERENCES = "_preferences";

	/**
	 * Evaluated once at class initialisation. The action strings below concatenate it during that
	 * same initialisation, so they must stay declared after it. Because they are not compile-time
	 * constants, they cannot serve as switch case labels.
	 */
	public final static String AC_SUFFER = UUID.randomUUID().toString();
	/** 网络变化 **/
	public static final String AC_NET_CHANGED = "JDK^&34#%&* _ AC_NET_CHANGED"
			+ AC_SUFFER;
	/** 网络变化参数 **/
	public static final String AC_NET_PARAMS_KEY = "JDK^&34#%&* _ AC_NET_PARAMS_KEY"
			+ AC_SUFFER;
	/**
	 * Has no AC_SUFFER suffix, so unlike its neighbours its value stays the same across launches.
	 */
	public static final String AC_GET_GROUPS = ")_ %^ AC_GET_GROUPS AA";

	/* ************************************************************************************************* */
	/* 1:系统内广播 */
	/** 新消息 **/
	public static final String LM_AC_NEW_MESSAGE = "JDK^&34#%&* _ AC_NEW_MESSAGE"
			+ AC_SUFFER;
	/** 新关联消息 **/
	public static final String AC_NEW_ASSOCIATE_MSG = "JDK^&34#%&* _ AC_NEW_ASSOCIATE_MSG"
			+ AC_SUFFER;
	/** 更改头像 **/
	public static final String AC_NEW_AVATAR = "JDK^&34#%&* _ AC_NEW_AVATAR"
			+ AC_SUFFER;
	/** 未读数置0 **/
	public static final String AC_UNREAD_ZERO = "JDK^&34#%&* _ AC_UNREAD_ZERO"
			+ AC_SUFFER;
	/** 最后一条消息变化 **/
	public static final String AC_LASTMESSAGE = "JDK^&34#%&* _ AC_LASTMESSAGE"
			+ AC_SUFFER;
	/** 删除一条消息 **/
	public static final String AC_DELETE_ONE = "JDK^&34#%&* _ AC_DELETE_ONE"
			+ AC_SUFFER;
	/** 删除聊天全部消息 **/
	public static final String AC_DELETE_ALL = "JDK^&34#%&* _ AC_DELETE_ALL"
			+ AC_SUFFER;
	/** 删除关联消息 **/
	public static final String AC_DELETE_ASSOCIATE_MSG = "JDK^&34#%&* _ AC_DELETE_ASSOCIATE_MSG"
			+ AC_SUFFER;
	/** 刷新消息 **/
	public static final String AC_REFRESH = "JDK^&34#%&* _ AC_REFRESH"
			+ AC_SUFFER;
	/** 消息已读 **/
	public static final String AC_MESSAGE_READED = "JDK^&34#%&* _ AC_MESSAGE_READED"
			+ AC_SUFFER;

	/* ****************************************************************************************************************************************************** */
	/* 2:跨进程广播 */
	/** 新消息 **/
	public static final String CL_AC_NEW_MESSAGE = "6!@# AC_NEW_MESSAGE @*&6"
			+ AC_SUFFER;
	/** 系统新消息提示 **/
	public static final String AC_NEW_NOTICES = "6!@# AC_NEW_NOTICES @*&6"
			+ AC_SUFFER;
	/** 系统版块tag提示 **/
	public static final String AC_NEW_BOARDS = "6!@# AC_NEW_BOARDS @*&6"
			+ AC_SUFFER;
	/** 退群/删除联系人 **/
	public static final String AC_LINKEDMAN_DELETE = "6!@# AC_LINKEDMAN_DELETE @*&6"
			+ AC_SUFFER;
	/** 系统版块tag清除 **/
	public static final String AC_BOARDS_TAGCLEAR = "6!@# AC_BOARDS_TAGCLEAR @*&6"
			+ AC_SUFFER;
	/** 获取群成员 **/
	public static final String AC_GET_MEMBERS = "@*%^ AC_GET_MEMBERS *("
			+ AC_SUFFER;
	/** 好友树发生变化 **/
	public static final String AC_TREE_CHANGED = ">> *$ AC_TREE_CHANGED << +-"
			+ AC_SUFFER;
	/** 微社区 刷新 **/
	public static final String OB_TREND_REFRESH = "JDK^&34#%&* _ OB_WEBAPP_REFRESH"
			+ AC_SUFFER;
	/** 微社区 加载更多 **/
	public static final String OB_TREND_LOADMORE = "JDK^&34#%&* _ OB_WEBAPP_LOADMORE"
			+ AC_SUFFER;

	/* ****************************************************************************************************************************************************** */
	/* 3:组件通信广播 */
	/** 微社区 刷新 **/
	public static final String TL_OB_TREND_REFRESH = "JDK^&34#%DF&* _ OB_TREND_REFRESH"
			+ AC_SUFFER;
	/** 微社区 加载更多 **/
	public static final String TL_OB_TREND_LOADMORE = "JDK^&34DFA#%&* _ OB_TREND_LOADMORE"
			+ AC_SUFFER;

	/* ****************************************************************************************************************************************************** */
	/* 4:通知与回执广播 */
	/* 新系统通知 */
	public static final String AC_RCV_NEW_SYSTEM_NOTICE = UUID.randomUUID()
			.toString();
	/* 新客户端通知 */
	public static final String AC_RCV_NEW_CLIENT_NOTICE = UUID.randomUUID()
			.toString();
	/* 已读回执 */
	public static final String AC_RCV_READ_RECEIPTS = UUID.randomUUID()
			.toString();
	/* 回复回执 */
	public static final String AC_RCV_REPLY_RECEIPTS = UUID.randomUUID()
			.toString();
	/** ****************************************************************************************************************************************************** */
	/* http请求返回状态值 */
	/** 成功 */
	public static final String HTTP_BACK_STATUS = "true";
	/** 成功php用 */
	public static final String HTTP_PHP_BACK_STATUS = "OK";

	/* ****************************************************************************************************************************************************** */
	/** 聊天 返回值分类 **/

	public static final int TYPE_NO = 0;

	/** 聊天图片 返回值分类 **/
	public static final int TYPE_IMAGE = 1;
	/** 聊天视频 返回值分类 **/
	public static final int TYPE_VIDIO = 2;
	/** 聊天语音 返回值分类 **/
	public static final int TYPE_VOICE = 3;
	/** 聊天回执 返回值分类 **/
	public static final int TYPE_REPLY = 99;
	/** 聊天已读 返回值分类 **/
	public static final int TYPE_READED = 98;

	/**
	 * 5,000 ms, five seconds.
	 */
	public static final int socketTimeOut = 1000 * 5;
	/**
	 * The account data keys use camelCase values, unlike the upper-case keys above.
	 */
	public static final String ACCOUNTDATA_SIGNATURE = "signature";
	public static final String ACCOUNTDATA_NICKNAME = "nickName";

}
