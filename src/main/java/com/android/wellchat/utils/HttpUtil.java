package com.android.wellchat.utils;

import android.content.Context;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;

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
	 * 60,000 ms, used for both the connect timeout and the read timeout.
	 */
	private final static int timeOut = 1000*60;// 1m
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
		String url = context.getString(R.string.newhost)+context.getString(R.string.newapp)+context.getString(R.string.LoginUserService)+"?name="+loginname;
		LZL.i(" 获取中转数据  url## "+url);
		// A new client is built on every call.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,timeOut);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
		HttpGet request = new HttpGet(url);  
		ResponseHandler<String> responseHandler = new BasicResponseHandler();  
		// BasicResponseHandler returns the body as a string and throws HttpResponseException on
		// any status of 300 or above.
		String response = httpclient.execute(request, responseHandler);
		LZL.i(" 获取中转数据  response## "+response);
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(new StringReader(response));
		int parserEvent = parser.getEventType();  
        // Returns the text of the first webbaseurl start tag, or null if the document has none.
        // nextText() throws if that element holds child tags.
        while (parserEvent != XmlPullParser.END_DOCUMENT) {  
            switch (parserEvent) {
            case XmlPullParser.START_TAG:
                 if (parser.getName().equals("webbaseurl")) {  
                	 return parser.nextText();
                 }
                break;  
            }
            parserEvent = parser.next();  
        }
        return null;
	}
}
