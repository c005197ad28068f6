/*
 * Checks HttpUtils' plain form posts, signed posts and error reporting, and a multipart upload
 * with progress, against a local HTTP server. The server records each request's Content-Type and
 * body in bodies, in arrival order, and answers every path with the current reply at HTTP 200, so
 * each test sets reply before its first request. form parses a recorded body back into decoded
 * fields for the asserts.
 */
package com.android.lzdevstructrue.utilhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.wellchat.bll.ModelBaseLoader;
import com.android.wellchat.bll.ModelBases;
import com.android.wellchat.bll.ModelFinalData;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.service.task.VoteFilesUploadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/** Request bodies the server got, as ISO-8859-1 text. */
	private final List<String> bodies = new ArrayList<String>();
	/**
	 * Read by the handler on every request, so it must be assigned before any request is sent.
	 */
	private String reply;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				// Handlers run on the server's threads, so the additions are synchronized.
				synchronized (bodies) {
					// Header and body are joined by a newline: form skips up to the first newline,
					// and the upload test checks the header prefix. ISO-8859-1 maps each byte to
					// one char, so any bytes survive as text.
					bodies.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("ISO-8859-1"));
				}
				byte[] out = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		// Pairs split at the first "=" only, so "a=b%3Dc" gives a with the value "b=c".
		for (String pair : body.substring(body.indexOf('\n') + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	@Test
	public void postsPlainAndSignedForms() throws Exception {
		reply = "{\"status\":\"true\"}";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bytalkjid", "张三");

		// loadInBackground runs on the test thread, so the request has finished before the next
		// line; with the last argument false the params go as a plain form.
		ModelBases plain = new ModelBaseLoader(RuntimeEnvironment.getApplication(), params, url("/plain"), new ModelBases(), false).loadInBackground();
		assertEquals(ModelFinalData.httpSendSuccess, plain.resultCode);
		// A non-ASCII value survives the UTF-8 URL encoding of the form.
		assertEquals("张三", form(bodies.get(0)).get("bytalkjid"));

		HttpUtils.setSecretkey("k9");
		new ModelBaseLoader(RuntimeEnvironment.getApplication(), params, url("/signed"), new ModelBases(), true).loadInBackground();
		Map<String, String> signed = form(bodies.get(1));
		// logistics_interface is the Base64 of the params written as JSON, read here as UTF-8.
		String json = new String(Base64.getDecoder().decode(signed.get("logistics_interface")), "UTF-8");
		assertEquals("{\"bytalkjid\":\"张三\"}", json);
		// The digest is MD5 over the JSON followed by the secret key, written as 32 uppercase hex
		// digits and then Base64-encoded; %032X keeps the leading zeros that BigInteger would
		// drop.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((json + "k9").getBytes("UTF-8"));
		String hex = String.format("%032X", new java.math.BigInteger(1, md5));
		assertEquals(hex, new String(Base64.getDecoder().decode(signed.get("data_digest")), "UTF-8"));
		assertEquals("JSON", signed.get("msg_type"));
		assertEquals("1.0", signed.get("version"));
		assertTrue(Long.parseLong(signed.get("timestamp")) > 0);

		// A reply other than HTTP 200 gives null, and a callback an exception.
		server.removeContext("/");
		// syncPost returns null for a reply other than 200.
		assertEquals(null, HttpUtils.getInstance().syncPost(url("/gone"), params));
		final java.util.concurrent.CompletableFuture<Exception> failed = new java.util.concurrent.CompletableFuture<Exception>();
		HttpUtils.getInstance().asyncPost(url("/gone"), params, new HttpResponseCallBack() {
			@Override
			public void onComplete(Exception e, String strResponse) {
				failed.complete(e);
			}
		});
		// The future waits up to 10 s for the callback, whichever thread it runs on, and the error
		// it gets must be an IOException.
		assertTrue(failed.get(10, java.util.concurrent.TimeUnit.SECONDS) instanceof IOException);
	}

	@Test
	public void uploadsAFileWithProgress() throws Exception {
		reply = "{\"result\":\"OK\"}";
		File photo = folder.newFile("photo.jpg");
		// The content is plain text, so the multipart body can be matched as a string.
		Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
		VoteSDK.init(RuntimeEnvironment.getApplication());
		// The upload URL points at the local server, so the multipart request is recorded in
		// bodies.
		VoteSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().uploadUrl(url("/upload")).build());
		ClientVoteFileModel file = new ClientVoteFileModel();
		file.setLocalUrl(photo.getPath());
		file.setFilename("u1_remote.jpg");
		file.setType("0");

		final List<Object> reported = new ArrayList<Object>();
		VoteFilesUploadTask task = new VoteFilesUploadTask(new ClientVoteFileModel[] { file }) {
			@Override
			public void onSuccess(Boolean result) {
				reported.add(result);
			}

			@Override
			public void onFailure(Exception e) {
				reported.add(e);
			}

			@Override
			public void onProgressUpdate(Integer... values) {
				reported.add(values[0] + "%");
			}
		};
		task.execute();
		long end = System.currentTimeMillis() + 10000;
		// Idling the main looper on each round delivers the progress updates and the result to the
		// overrides.
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The result comes last and "100%" just before it; earlier progress values are not
		// checked.
		assertEquals(Boolean.TRUE, reported.get(reported.size() - 1));
		assertEquals("100%", reported.get(reported.size() - 2));
		String body = bodies.get(0);
		assertTrue(body, body.startsWith("multipart/form-data; boundary="));
		// The part carries the model's filename, not the local file's name, followed by the file's
		// bytes unchanged.
		assertTrue(body, body.contains("name=\"mediaFile\"; filename=\"u1_remote.jpg\"\r\nContent-Type: image/*\r\n\r\njpeg bytes\r\n"));
	}
}
