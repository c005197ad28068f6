/*
 * Downloads avatar bytes with one plain HTTP GET per call; any status other than 200 is an
 * IOException.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the avatar bytes from the HTTP url given in its metadata.
 */
public class HttpClientAvatarRetriever implements AvatarRetriever {

	private final String url;

	public HttpClientAvatarRetriever(String url) {
		this.url = url;
	}

	@Override
	public byte[] getAvatar() throws IOException {
		// A fresh client is made per call, and its connection manager is shut down in finally,
		// also when execute throws, so no connection outlives the call.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			// A status such as 404 fails with the status and url in the message, never as an empty
			// byte array.
			if (status != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
