/*
 * Sends one form POST with Apache HttpClient and returns the reply body as a string; each call
 * builds, uses and shuts down its own client.
 */
package com.fennora.view;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HttpClient表单请求工具类
 */
public class HttpUtils {

    private static final int TIME_OUT = 20 * 1000;

    /**
     * Posts params as a form encoded in encode and returns the reply body decoded the same way.
     * A status other than 200 returns an empty string.
     */
    public static String sendHttpClientPost(String path, Map<String, String> params, String encode)
            throws IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // A null map posts an empty form.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HttpParams httpParams = new BasicHttpParams();
        // Both connecting and waiting for data give up after 20 seconds, which reaches the caller
        // as an IOException.
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpPost httpPost = new HttpPost(path);
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, encode));
            HttpResponse response = httpClient.execute(httpPost);
            // A failed status and an empty body both yield "", so callers can't tell them apart.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return "";
            }
            return EntityUtils.toString(response.getEntity(), encode);
        } finally {
            // Runs on every path, including the early return and thrown exceptions, and releases
            // the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
