/*
 * Checks connectivity and talks to the web server over HTTP. GET responses are parsed from JSON
 * with Gson, and POST responses are returned as text. Both go through execute, which uses a fresh
 * client with 20-second timeouts per request. Every failure is logged and turned into null rather
 * than thrown.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具：网络是否可用，以及向web服务器发GET/POST请求。
 */
public class NetTool {

	/**
	 * Twenty seconds, used as both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";
	/** Dates in the server's JSON look like "2015-03-31 15:56:38". */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GET url 并把返回的JSON解析为 clazz 的对象。请求失败或返回不是合法JSON时为 null。
	 */
	public static Object getHtmlResponse(String url, Class<?> clazz) {
		String response = execute(new HttpGet(url));
		if (response == null) {
			return null;
		}
		try {
			// Gson reads date fields only in DATE_FORMAT; a date in any other form fails parsing,
			// and the whole result becomes null.
			Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
			return gson.fromJson(response, clazz);
		} catch (Exception e) {
			LZL.e(e);
			return null;
		}
	}

	/**
	 * 以表单 POST 参数，返回响应正文；请求失败或状态不是200时为 null。
	 */
	public static String getHtmlPost(String url, List<BasicNameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// Parameters are form-encoded as UTF-8; encoding and request errors are both caught
			// and give null.
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			return execute(post);
		} catch (Exception e) {
			LZL.e(e);
			return null;
		}
	}

	private static String execute(HttpUriRequest request) {
		// A new client per request, shut down in finally, so no connection is kept between calls.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
		try {
			HttpResponse response = client.execute(request);
			// Any status but 200 is logged with the url and gives null; the body is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LZL.e("%s answered %d", request.getURI(), response.getStatusLine().getStatusCode());
				return null;
			}
			// Decoded with the charset the response declares, or UTF-8 when it declares none.
			return EntityUtils.toString(response.getEntity(), CHARSET);
		} catch (Exception e) {
			LZL.e(e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
