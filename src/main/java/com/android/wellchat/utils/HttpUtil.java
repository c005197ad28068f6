/*
 * getBaseWebUrl passes the context and login name straight to XmppConnectionAdapter and returns
 * its result, letting its HTTP, I/O and XML parsing exceptions propagate to the caller.
 */
package com.android.wellchat.utils;

import android.content.Context;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;

import java.io.IOException;
import java.io.StringReader;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpUtil {
	/**
	 * 60,000 ms, one minute.
	 */
	private final static int timeOut = 1000*60;// 1m
	/**
	 * Starts with a slash, so it is a path fragment rather than a full URL.
	 */
	public final static String ACTION_TIME_TABLE="/mobileSubjectTimetableAction";
	
	/**
	 * 
	 * @Description：获取中转Url
	 * @param context
	 * @param loginname
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws XmlPullParserException
	 *
	 */
	
	public static String getBaseWebUrl(Context context,String loginname) throws ClientProtocolException, IOException, XmlPullParserException{
		return XmppConnectionAdapter.getBaseWebUrl(context, loginname);
	}
}
