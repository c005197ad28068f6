/*
 * Posts a signed JSON request with Apache HttpClient and hands the decoded reply to an
 * HttpTaskListener, tagged with the id given to the constructor. doInBackground turns params into
 * JSON, signs it with the uppercased MD5 of JSON plus secret key, Base64-encodes both into form
 * fields, and returns the raw body only on HTTP 200. onPostExecute parses that body as
 * ResultJsonBean and calls onSuccess with the Base64-decoded content, or onException otherwise.
 */
package com.braratia.timevalley.service.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.lzdevstructrue.utilhttp.MD5Util;
import com.google.gson.Gson;
import com.braratia.timevalley.data.bean.ResultJsonBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpTask extends AsyncTask<String, Void, String> {

	private static final String LOG_TAG = "HttpTask";
	private int id;
	private HttpTaskListener listener;
	private String timestamp;
	private HashMap<String, Object> params;
	/**
	 * Appended to the JSON before hashing; the server must append the same key for the digest to
	 * match.
	 */
	private String secretkey = "YOUR_SECRET_KEY";

	public HttpTask(int id, HttpTaskListener listener,
			HashMap<String, Object> params, String timestamp) {
		this.id = id;
		this.listener = listener;
		this.params = params;
		this.timestamp = timestamp;
	}

	@Override
	protected final String doInBackground(String... args) {
		// The URL comes from args[0]; with no arguments the null result is reported as onException
		// with an empty message.
		if(args.length == 0){
			return null;
		}
		// 使用HttpClient发送请求
		int connectionTimeout = 20 * 1000;
		// The 20-second limit applies both to connecting and to waiting for data on the socket.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		String url = args[0];
		HttpPost httppost = new HttpPost(url);
		try {
			
			String jsonString = (String) JsonUtil.mapToJson(params);
			
			if(secretkey==null||"".equals(secretkey)){
				secretkey="YOUR_SECRET_KEY";
			}
			// The digest covers the exact JSON string sent, so both must come from the same
			// jsonString: MD5 hex, then upper case, then Base64 as data_digest.
			String sign = jsonString + secretkey;
		     
		    String md5 = MD5Util.MD5Encode(sign, "utf-8");
			
			md5=md5.toUpperCase();
            String sendParam = BASE64.encode(md5, "utf-8");
			
			// The request body itself travels Base64-encoded in the logistics_interface field.
			String base64value = BASE64.encode(jsonString, "utf-8");
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("logistics_interface", base64value));
			pairs.add(new BasicNameValuePair("msg_type", "JSON"));
			pairs.add(new BasicNameValuePair("timestamp", timestamp));
			pairs.add(new BasicNameValuePair("data_digest", sendParam));
			pairs.add(new BasicNameValuePair("version", "1.0"));
			
			Log.e(LOG_TAG, "send: url = "+url + "  data = "+jsonString);
			httppost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			
			HttpResponse response = httpclient.execute(httppost);
			// Any non-200 status reads and logs the error body, then returns null so the listener
			// gets onException.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(LOG_TAG,"response code:"+response.getStatusLine().getStatusCode());
				InputStream is = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = -1;
				while((len=is.read(buf))!=-1){
					baos.write(buf, 0, len);
				}
				is.close();
				Log.e(LOG_TAG,"error String:"+baos);
				
				return null;
			}
			String strResult = EntityUtils.toString(response.getEntity());
			Log.e(LOG_TAG, "response :" + strResult);
			return strResult;
		} catch (Exception e) {
			Log.e(LOG_TAG, "HttpTask exception:" + url, e);
			return null;
		} finally {
			// Runs on every path, including the early returns, so connections are released.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		try {
			// A cancelled task delivers nothing to the listener.
			if (!isCancelled()) {
				if (result == null) {
					listener.onException(id, "");
				} else {
					
					Gson gson = new Gson();
					ResultJsonBean resultJsonBean = gson.fromJson(result,ResultJsonBean.class);

					// Status is compared as the string "true"; any other value, including null,
					// goes to onException with the server's message.
					if ("true".equals(resultJsonBean.getStatus())) {
						if(TextUtils.isEmpty(resultJsonBean.getContent())){
							listener.onSuccess(id, "");
						}else{
							// Non-empty content is Base64-decoded before delivery; empty content
							// is delivered as "".
							String value = BASE64.decode(resultJsonBean.getContent());
							Log.e(LOG_TAG, "response decoded:" + value);
							listener.onSuccess(id, value);
						}
					} else {
						listener.onException(id, resultJsonBean.getMessage());
					}
				}
				// Drops the listener reference after it has been called.
				listener = null;
			}
		} catch (Exception e) {
			// Parse failures, such as a body that is not valid ResultJsonBean JSON, are reported
			// as onException with an empty message.
			listener.onException(id, "");
		}
	}
}
