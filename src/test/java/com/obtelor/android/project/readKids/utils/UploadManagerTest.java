/*
 * Checks that UploadManager.cancel ends an upload that is still in progress. A local server reads
 * the whole body, counts down sent, and then holds its reply on the answer latch for up to 20
 * seconds. The test points the upload URL preference at that server, starts an UploadAsyncTask for
 * a voice file, waits until the body has arrived and then cancels by file name. It expects
 * onComplete to report an exception before the server answers.
 */
package com.obtelor.android.project.readKids.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest
{
	@Test
	public void cancellingAnUploadEndsItsTransferAtOnce() throws Exception
	{
		// sent opens once the server has the body, and answer holds the reply back until the
		// finally block releases it.
		CountDownLatch sent = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			sent.countDown();
			try
			{
				// The server takes its time to answer.
				answer.await(20, TimeUnit.SECONDS);
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("{}".getBytes("UTF-8"));
			}
			catch (Exception e)
			{
				// the client went away
			}
			exchange.close();
		});
		server.start();
		try
		{
			// The task takes its upload URL from this preference, and commit writes it
			// synchronously before the task starts.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("FILE_UPLOAD_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload").commit();
			File voice = File.createTempFile("voice", ".amr");
			// The file holds 2048 zero bytes, enough for a real body to be sent.
			Files.write(voice.toPath(), new byte[2048]);
			CompletableFuture<Exception> outcome = new CompletableFuture<Exception>();
			// The file name "v1.amr" is the key that cancel uses to find this upload.
			UploadAsyncTask task = new UploadAsyncTask("MSG_MIME_VOICE", null, voice.getPath(), "v1.amr", new HttpControl(false),
					new HttpProgressCallBack()
					{
						@Override
						public void onLoading(int progress)
						{
						}

						@Override
						public void onComplete(Exception e, String strResponse)
						{
							outcome.complete(e);
						}
					});
			task.execute();
			// Waiting for the body means the cancel arrives while the server is holding its reply.
			assertTrue(sent.await(10, TimeUnit.SECONDS));

			// Deleting a message that is still uploading cancels its upload by its file name.
			UploadManager.getInstance().cancel("v1.amr");
			// Running the work queued on the main looper lets the completion callback fire.
			shadowOf(Looper.getMainLooper()).idle();
			// A non-null exception shows that the cancel ended the transfer, and answer still at 1
			// shows the server never replied.
			assertNotNull("the transfer went on", outcome.get(5, TimeUnit.SECONDS));
			assertEquals(1, answer.getCount());
		}
		finally
		{
			// The reply is released and the server stopped even if an assertion failed, so the
			// handler thread does not wait out its 20 seconds.
			answer.countDown();
			server.stop(0);
		}
	}
}
