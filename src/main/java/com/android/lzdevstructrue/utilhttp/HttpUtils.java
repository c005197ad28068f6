/*
 * Every request goes through open(), which sets the timeouts and User-Agent, and every body is
 * read by readResponse(), which turns any status but 200 into an IOException. The sync post and
 * get catch that and return null, while asyncPost, the uploads and the download pass the exception
 * to the callback. Uploads and downloads attach their connection to an HttpControl, check it
 * between buffers and detach it in finally, so a cancel closes the socket and the resulting
 * failure is reported as canceled. The key and User-Agent are static and apply to every later
 * request.
 */
package com.android.lzdevstructrue.utilhttp;

import android.util.Base64;

import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the app: form posts (optionally signed with the secret key), gets, multipart
 * uploads and downloads with progress, which an HttpControl can cancel. The sync methods block the
 * calling thread; the async ones run on a pool thread and report there.
 */
public class HttpUtils {

	/**
	 * In milliseconds; used as both the connect and the read timeout, so a read that gets no data
	 * for 20 seconds fails.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * Created on the first getInstance; that method is synchronized, so two threads cannot each
	 * create a pool.
	 */
	private static HttpUtils instance;
	private static String secretkey;
	/**
	 * While null, no User-Agent header is set and the connection's default is kept.
	 */
	private static String userAgentStr;

	/**
	 * A cached pool: each async call gets an idle or new thread, so async callbacks run on pool
	 * threads, never on the main thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private HttpUtils() {
	}

	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/** Key appended to the JSON before hashing in signed posts. */
	public static void setSecretkey(String key) {
		secretkey = key;
	}

	/** The key set by setSecretkey, or "" before one is set. */
	public static String getSecretkey() {
		return secretkey == null ? "" : secretkey;
	}

	/** Sent as User-Agent with every request. */
	public static void setUserAgentStr(String userAgent) {
		userAgentStr = userAgent;
	}

	/** Posts params as a plain form; the body on HTTP 200, otherwise null. */
	public String syncPost(String url, Map<String, ?> params) {
		return syncPost(url, params, false);
	}

	/**
	 * Posts params as a form; with secret the params travel as signed JSON instead (see
	 * signedForm). Returns the body on HTTP 200, otherwise null.
	 */
	public String syncPost(String url, Map<String, ?> params, boolean secret) {
		try {
			// Any failure, including a status other than 200, is logged and turned into null, so
			// the reason appears only in the log.
			return post(url, params, secret);
		} catch (Exception e) {
			LZL.e(e, "post %s failed", url);
			return null;
		}
	}

	public void asyncPost(String url, Map<String, ?> params, HttpResponseCallBack callBack) {
		asyncPost(url, params, callBack, false);
	}

	/** Like syncPost, but on a pool thread; any failure reaches callBack as the exception. */
	public void asyncPost(final String url, final Map<String, ?> params, final HttpResponseCallBack callBack,
			final boolean secret) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String response = null;
				Exception exception = null;
				try {
					response = post(url, params, secret);
				} catch (Exception e) {
					LZL.e(e, "post %s failed", url);
					exception = e;
				}
				// Called exactly once on the pool thread; response is null whenever exception is
				// set.
				callBack.onComplete(exception, response);
			}
		});
	}

	/** The body of a GET on HTTP 200, otherwise null. */
	public String syncGet(String url) {
		// No request method is set, so the connection sends a GET.
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			return readResponse(connection);
		} catch (Exception e) {
			LZL.e(e, "get %s failed", url);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Multipart upload: a FileBodyModel value becomes a file part under its key, named by its remote
	 * file name; any other value a text part.
	 */
	public void syncUploadFile(String url, Map<String, ?> params, HttpControl httpControl,
			HttpProgressCallBack callBack) {
		MultipartEntityBuilder builder = newMultipartBuilder();
		// params must not be null here, unlike in syncUploadFile2. Parts are added in the map's
		// iteration order.
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof FileBodyModel) {
				FileBodyModel fileBody = (FileBodyModel) value;
				// A null mime type falls back to ContentType.DEFAULT_BINARY through contentType().
				builder.addPart(entry.getKey(), new FileBody(fileBody.getFile(), contentType(fileBody.getMimeType()),
						fileBody.getRemoteFileName()));
			} else {
				addText(builder, entry.getKey(), value);
			}
		}
		// upload() reports through callBack on this same thread, so this method blocks until the
		// transfer ends.
		upload(url, builder.build(), httpControl, callBack);
	}

	/**
	 * Multipart upload of one file, sent under fileKey with its own name, and params as text parts.
	 */
	public void syncUploadFile2(String url, File file, String fileKey, Map<String, ?> params,
			HttpControl httpControl, HttpProgressCallBack callBack) {
		MultipartEntityBuilder builder = newMultipartBuilder();
		// The file always goes as generic binary, under its local name.
		builder.addPart(fileKey, new FileBody(file, ContentType.DEFAULT_BINARY, file.getName()));
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				addText(builder, entry.getKey(), entry.getValue());
			}
		}
		upload(url, builder.build(), httpControl, callBack);
	}

	/** Downloads on a pool thread; see syncExeDownloadFile. */
	public void exeDownloadFile(final String url, final File file, final HttpControl httpControl,
			final HttpProgressCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				syncExeDownloadFile(url, file, httpControl, callBack);
			}
		});
	}

	/**
	 * Saves the body of a GET into file, reporting progress when the length is known. On success
	 * callBack gets the file's path and true is returned; on failure or cancel the partial file is
	 * removed, callBack gets the exception and false is returned.
	 */
	public boolean syncExeDownloadFile(String url, File file, HttpControl httpControl,
			HttpProgressCallBack callBack) {
		Exception exception = null;
		HttpURLConnection connection = null;
		try {
			// A transfer cancelled before it starts fails at once, without opening a connection.
			checkCancel(httpControl);
			connection = open(url);
			// Attached before getResponseCode, so a cancel during connect or while waiting for
			// headers already closes the socket.
			attach(httpControl, connection);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// getContentLength is -1 when the server sends no length or the length does not fit in
			// an int; progress is then never reported.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			// FileOutputStream replaces any existing file at that path.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8 * 1024];
				long done = 0;
				int lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Checked after every read, so a cancel set between reads stops the loop even
					// while the socket is still open.
					checkCancel(httpControl);
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Whole percent by integer division: for example, 40960 of 102400 bytes
						// gives 40. The product is a long, so large files do not overflow, and a
						// repeated percent is not reported again.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							callBack.onLoading(percent);
						}
					}
				}
			} finally {
				// Both streams are closed on every path before the connection is detached.
				out.close();
				in.close();
			}
			// A cancel that arrives after the last read still counts, and the finished file is
			// then deleted.
			checkCancel(httpControl);
		} catch (Exception e) {
			// An exception caused by setCancel closing the socket is replaced by a canceled
			// IOException that keeps it as the cause.
			exception = cancelled(httpControl, e);
			LZL.e(exception, "download %s failed", url);
			// Runs for every failure, so no partial file is left behind.
			file.delete();
		} finally {
			// Detaching first means a later setCancel no longer touches this connection.
			attach(httpControl, null);
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Outside the try, so an exception the callback throws reaches the caller.
		if (exception == null) {
			callBack.onComplete(null, file.getAbsolutePath());
			return true;
		}
		callBack.onComplete(exception, null);
		return false;
	}

	private String post(String url, Map<String, ?> params, boolean secret) throws IOException {
		// The whole body is built in memory first, so its exact byte length is known for
		// fixed-length streaming.
		byte[] body = formBody(secret ? signedForm(params) : params).getBytes(CHARSET);
		HttpURLConnection connection = open(url);
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length mode sends Content-Length and streams the body without the connection
			// buffering it again.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readResponse(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Signed form: logistics_interface is the Base64 of the params as JSON, data_digest the Base64
	 * of the upper-case MD5 of that JSON followed by the secret key; with msg_type JSON, the
	 * timestamp in milliseconds and version 1.0.
	 */
	private Map<String, String> signedForm(Map<String, ?> params) {
		// Gson writes the entries in the map's iteration order, so the same map order gives the
		// same JSON and digest.
		String json = new Gson().toJson(params);
		String key = secretkey == null ? "" : secretkey;
		// The digest covers the raw JSON, not its Base64, with the key appended; a key that was
		// never set is treated as empty.
		String digest = MD5Util.MD5Encode(json + key, CHARSET).toUpperCase();
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("logistics_interface", base64(json));
		form.put("msg_type", "JSON");
		// The timestamp is not part of the digest; only the JSON and the key are.
		form.put("timestamp", String.valueOf(System.currentTimeMillis()));
		form.put("data_digest", base64(digest));
		form.put("version", "1.0");
		return form;
	}

	private static String base64(String text) {
		// NO_WRAP keeps the encoded text free of line breaks inside the form value.
		return Base64.encodeToString(text.getBytes(Charset.forName(CHARSET)), Base64.NO_WRAP);
	}

	private static String formBody(Map<String, ?> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// An & goes before every pair except the first; for example, {a=1, b=x y} becomes
				// a=1&b=x+y.
				if (body.length() > 0) {
					body.append('&');
				}
				Object value = entry.getValue();
				// Keys and values are both URL-encoded as UTF-8, and a null value is sent as an
				// empty string.
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
			}
		}
		return body.toString();
	}

	private void upload(String url, HttpEntity entity, HttpControl httpControl, final HttpProgressCallBack callBack) {
		String response = null;
		Exception exception = null;
		HttpURLConnection connection = null;
		try {
			checkCancel(httpControl);
			connection = open(url);
			attach(httpControl, connection);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The multipart Content-Type carries the boundary that the entity writes, so it must
			// come from the entity.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// The entity length is -1 when it is unknown. Chunked mode with chunk size 0 (the
			// default size) is then used, and no progress is reported.
			final long total = entity.getContentLength();
			if (total >= 0) {
				// Fixed-length mode stops the connection from buffering a whole file in memory
				// before sending it.
				connection.setFixedLengthStreamingMode(total);
			} else {
				connection.setChunkedStreamingMode(0);
			}
			final HttpControl control = httpControl;
			// Counts the bytes entity.writeTo hands to the socket stream, checking for a cancel
			// before each array write; write(byte[]) also ends up here.
			OutputStream stream = new FilterOutputStream(connection.getOutputStream()) {
				private long done;
				private int lastPercent = -1;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					checkCancel(control);
					// Writes to out directly because FilterOutputStream's own array write would
					// pass the data on one byte at a time.
					out.write(b, off, len);
					done += len;
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							callBack.onLoading(percent);
						}
					}
				}
			};
			try {
				entity.writeTo(stream);
			} finally {
				// Closing the stream ends the request body before the response is read.
				stream.close();
			}
			checkCancel(httpControl);
			// readResponse throws for any status other than 200, and that exception is then
			// reported as the failure.
			response = readResponse(connection);
		} catch (Exception e) {
			exception = cancelled(httpControl, e);
			LZL.e(exception, "upload to %s failed", url);
		} finally {
			attach(httpControl, null);
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Outside the try, so an exception the callback throws reaches the caller.
		callBack.onComplete(exception, exception == null ? response : null);
	}

	private static MultipartEntityBuilder newMultipartBuilder() {
		return MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(Charset.forName(CHARSET));
	}

	private static void addText(MultipartEntityBuilder builder, String name, Object value) {
		// A null value becomes an empty text part.
		builder.addTextBody(name, value == null ? "" : String.valueOf(value),
				ContentType.create("text/plain", Charset.forName(CHARSET)));
	}

	private static ContentType contentType(String mimeType) {
		return mimeType == null ? ContentType.DEFAULT_BINARY : ContentType.create(mimeType);
	}

	private static HttpURLConnection open(String url) throws IOException {
		// openConnection does not connect yet; the timeouts and headers set here take effect when
		// the request is sent.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (userAgentStr != null) {
			connection.setRequestProperty("User-Agent", userAgentStr);
		}
		return connection;
	}

	/**
	 * The body decoded as UTF-8 on HTTP 200; any other status throws, so a callback without an
	 * exception always has a body to read.
	 */
	private static String readResponse(HttpURLConnection connection) throws IOException {
		// getResponseCode sends the request and waits for the status line, so a request body must
		// already be fully written.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + connection.getURL());
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is buffered before decoding, so a multi-byte character split across
			// two reads stays intact.
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	private static void attach(HttpControl httpControl, HttpURLConnection connection) {
		if (httpControl != null) {
			httpControl.setConnection(connection);
		}
	}

	private static void checkCancel(HttpControl httpControl) throws IOException {
		if (httpControl != null && httpControl.isCancel()) {
			// cancelled() compares exception messages against this exact text, so the two must
			// stay the same.
			throw new IOException("canceled");
		}
	}

	/** A failure caused by closing a cancelled transfer is reported as the cancel. */
	private static Exception cancelled(HttpControl httpControl, Exception e) {
		// An exception that already carries the canceled message is returned as it is, so it is
		// not wrapped twice.
		if (httpControl != null && httpControl.isCancel() && !"canceled".equals(e.getMessage())) {
			IOException canceled = new IOException("canceled");
			canceled.initCause(e);
			return canceled;
		}
		return e;
	}
}
