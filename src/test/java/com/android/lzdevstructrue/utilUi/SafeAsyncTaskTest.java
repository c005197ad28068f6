/*
 * Runs the download task against a local HTTP server to check SafeAsyncTask's callbacks, running
 * state and cancel. One endpoint returns a short body at once; the other sends part of a long body
 * and then holds the response until @After releases the latch, so only a cancel can end that
 * download. Every task reports into the shared calls list, and the tests compare its final
 * contents.
 */
package com.android.lzdevstructrue.utilUi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.braratia.timevalley.service.task.DownLoadFileTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeAsyncTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Counted down in stopServer, so a stalled handler thread is freed before the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final byte[] body = "twelve bytes".getBytes();

	/** The download task of the time valley, recording what it reports. */
	private final List<String> calls = new ArrayList<String>();

	private DownLoadFileTask newTask() {
		return new DownLoadFileTask() {
			@Override
			public void onSuccess(Object result) {
				calls.add("success");
			}

			@Override
			public void onFailure(Exception e) {
				calls.add("failure " + e.getClass().getSimpleName());
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}
		};
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; url reads the chosen port back from the bound
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		// Sends a first part of a long body, then waits until the test ends.
		server.createContext("/stall", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Announces 1000000 bytes but writes only 1000, so the client keeps waiting for
				// the rest.
				exchange.sendResponseHeaders(200, 1000000);
				OutputStream out = exchange.getResponseBody();
				out.write(new byte[1000]);
				out.flush();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Polls every 10 ms for up to 10 s and idles the main looper each round, so the task's
	 * callbacks posted there run. On timeout it returns quietly and leaves the asserts to fail.
	 */
	private static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void reportsSuccessAndFailureThenFinish() throws Exception {
		File target = new File(folder.getRoot(), "video.mp4");
		DownLoadFileTask task = newTask();
		task.withDownloadUrl(url("/file")).withSaveFilePath(target.getPath()).execute();
		// isRunning is already true right after execute, before the worker has finished.
		assertTrue(SafeAsyncTask.isRunning(task));
		finish(task);
		assertFalse(SafeAsyncTask.isRunning(task));
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));

		// No url: run() throws, and the exception is reported instead of crashing the app.
		finish(newTask().withSaveFilePath(target.getPath()).execute());
		// calls is shared by both tasks: the first reports success and then finish, and the
		// second, with no URL, reports failure and then finish, so finish follows either outcome.
		assertEquals("[success, finish, failure IllegalStateException, finish]", calls.toString());
		assertFalse(SafeAsyncTask.isRunning(null));
	}

	@Test
	public void cancelTaskAbortsTheTransferAtOnce() throws Exception {
		File target = new File(folder.getRoot(), "video.mp4");
		File temp = new File(folder.getRoot(), "video.mp4.tmp");
		DownLoadFileTask task = newTask();
		task.withDownloadUrl(url("/stall")).withSaveFilePath(target.getPath()).execute();
		long end = System.currentTimeMillis() + 10000;
		// 1000 is the size of the first chunk the stalled endpoint sends; the partial file uses
		// the target name plus ".tmp".
		while (temp.length() < 1000 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(1000, temp.length());

		// Cancelled with the flag false; isRunning must turn false at once.
		SafeAsyncTask.cancelTask(task, false);
		assertFalse(SafeAsyncTask.isRunning(task));
		// The server still holds the response open; only the cancel can end the download, which
		// removes its partial file.
		end = System.currentTimeMillis() + 5000;
		while (temp.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertFalse(temp.exists());
		// Neither the partial file nor the target may remain after a cancel.
		assertFalse(target.exists());
		finish(task);
		// A cancelled task reports none of success, failure or finish.
		assertTrue(calls.isEmpty());
		// Must not throw for a null task.
		SafeAsyncTask.cancelTask(null, true);
	}
}
