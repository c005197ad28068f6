package com.elviria.moments.model.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braratia.timevalley.DataConfiguration;
import com.elviria.moments.FriendsMomentsSDK;
import com.elviria.moments.MApplication;
import com.elviria.moments.db.IndividualInfoDaoImpl;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talking.bll.TalkingModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The timeline page load: the reply of allTalkQuery is cached with its comments, a refusal
 * leaves resultCode -1.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingLoaderTest {
	private static final String ME = "u1@host";
	private HttpServer server;
	private String reply;
	private String request;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			request = exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8");
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		FriendsMomentsSDK.init(RuntimeEnvironment.getApplication(), null);
		FriendsMomentsSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().jid(ME)
				.webUrl("http://127.0.0.1:" + server.getAddress().getPort()).build());
		if (IndividualInfoIP.getLocalData() == null) {
			IndividualInfoDaoImpl.save(new IndividualInfo(null, ME, "Ann", null));
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private TalkingModel load() {
		return (TalkingModel) new TalkingLoader(RuntimeEnvironment.getApplication(), ME, "1", TalkingLogic.loaderId_getpagetalks).loadInBackground();
	}

	@Test
	public void pageIsCachedWithItsComments() {
		reply = "{\"status\":\"0\",\"resultData\":{\"list\":[{\"nickname\":\"Bob\",\"userid\":\"u2@host\",\"topictitle\":\"hello\","
				+ "\"topictime\":\"2015年09月06日 12:31:01\",\"topicid\":\"12\",\"commentList\":[{\"posttype\":0,\"nickname\":\"Ann\","
				+ "\"userid\":\"u1@host\",\"topicid\":\"12\",\"postid\":\"7\",\"posttext\":\"\"}]}]}}";
		TalkingModel model = load();

		assertEquals(0, model.resultCode);
		assertTrue(request, request.startsWith("/bytalkTopicsAction!allTalkQuery?"));
		assertTrue(request, request.contains("pageindex=1"));
		Talking cached = TalkingIP.getLocalData(0).list.get(0);
		assertEquals("12", cached.getTalkId());
		assertEquals(ME, cached.getOwnerId());
		assertEquals("7", cached.commentList.get(0).getCommentId());
	}

	@Test
	public void refusedPageFails() {
		reply = "{\"status\":\"1\",\"message\":\"no\"}";
		assertEquals(-1, load().resultCode);
	}
}
