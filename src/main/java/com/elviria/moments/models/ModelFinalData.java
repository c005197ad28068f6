/*
 * Shared request constants: the custom success and failure codes, the server base URL and a date
 * formatter for post timestamps.
 */
package com.elviria.moments.models;

import com.elviria.moments.FriendsMomentsSDK;

import java.text.SimpleDateFormat;

/** 
* @ClassName ModelFinalData 
* @Description 网络请求常量
*/
public class ModelFinalData {

	/**
	 * 发送自定义回调
	 */
	public static final int httpSendSuccess = 0;
	public static final int httpSendFail = -1;
	
	/**
	 * 服务器访问地址
	 */
	public static final String serverBaseUrl = FriendsMomentsSDK.getInstance().getDataConfiguration().getWebUrl();
	
	
	
	/**
	 * 获取 日期格式化  
	 * 2015年9月6日 12:31:01
	 * @return
	 */
	public static SimpleDateFormat getSimpleDateFormat(){
		// A new formatter is made on each call because SimpleDateFormat keeps state and is unsafe
		// to share across threads.
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	}
}
