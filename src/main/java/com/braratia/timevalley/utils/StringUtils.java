/*
 * Splits XMPP-style addresses of the form name@server/resource into their parts.
 */
package com.braratia.timevalley.utils;

/**
 * @Description 和String 相关的方法
 */
public class StringUtils {

	
	/**
	 * @Description 从信道地址获取用户名
	 */
	public static String parseName(String XMPPAddress){
		String name = null;
		int atIndex;
		if(XMPPAddress == null){
			return null;
		}else{
			// "user@host/res" gives "user", and an address with no '@' or with '@' first gives "".
			atIndex = XMPPAddress.lastIndexOf("@");
			if(atIndex <= 0){
				name = "";
			}else{
				name = XMPPAddress.substring(0, atIndex);
			}
		}
		return name;
	}
	
	
	/**
	 * @Description 从信道地址获取服务器地址
	 */
	public static String parseServer(String XMPPAddress){
		String server = null;
		int atIndex = 0;
		int slashIndex = 0;
		if(XMPPAddress == null){
			return null;
		}else{
			atIndex = XMPPAddress.lastIndexOf("@");
			if((atIndex + 1) > XMPPAddress.length()){
				server = "";
			}else{
				slashIndex = XMPPAddress.indexOf("/");
				// A slash ends the server part only when it comes after the '@', so
				// "user@host/res" gives "host". With no '@', the text before a slash is returned,
				// or the whole string if there is no slash.
				if(slashIndex > 0 && slashIndex > atIndex){
					server = XMPPAddress.substring(atIndex + 1, slashIndex);
				}else{
					server = XMPPAddress.substring(atIndex + 1);
				}
			}
		}
		return server;
	}

}
