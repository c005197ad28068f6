/*
 * Runs HttpUtils.sendHttpClientPost against a local HttpServer that startServer creates before
 * each test and stopServer shuts down after it. One context echoes the request method and the
 * decoded form body, so a test can read what was sent from the reply. The other context answers
 * 500 with no body, to check how a failed request is reported.
 */
package com.fennora.view;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest
{
	private HttpServer server;
	/**
	 * The URL prefix built from the port the server actually bound to.
	 */
	private String base;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, so tests never clash over a fixed one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes the decoded form body back as the reply
		server.createContext("/searchLbs", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				// The handler reads the body to the end, because a form may arrive in several
				// chunks.
				while ((n = in.read(buf)) != -1)
				{
					body.write(buf, 0, n);
				}
				// For example, serialNumber=手表01 arrives URL-encoded and is decoded back, so the
				// reply "POST serialNumber=手表01" shows both the method and the UTF-8 encoding.
				byte[] reply = (exchange.getRequestMethod() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.createContext("/broken", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				// A length of -1 tells the server that no body follows.
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void postsTheParamsAsAFormAndReturnsTheReply() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("serialNumber", "手表01");
		assertEquals("POST serialNumber=手表01", HttpUtils.sendHttpClientPost(base + "/searchLbs", params, "UTF-8"));
	}

	@Test
	public void aServerErrorGivesAnEmptyReply() throws Exception
	{
		// A 500 reply is expected to come back as an empty string rather than an exception.
		assertEquals("", HttpUtils.sendHttpClientPost(base + "/broken", new HashMap<String, String>(), "UTF-8"));
	}
}
