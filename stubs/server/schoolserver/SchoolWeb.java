// Stand-in for the school's server (which can't be had): its web part, the discovery page, the
// account check and the download of a new app build.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Serves everything under APP_PATH on the loopback address. The app finds the discovery page at
 * newhost + newapp + LoginUserService (res/values/rkservice_strings.xml), and the actions at the
 * web base URL the page names, which is this same path.
 */
class SchoolWeb implements HttpHandler {

	static final String APP_PATH = "/school/";
	static final String DISCOVERY = "loginUserService";
	static final String CHECK_ACCOUNT = "bytalkLoginAction!checkAccount";
	static final String UPDATE_FILE = "update/app.apk";

	/**
	 * One action of the web part: gets the request's query and form parameters (multipart bodies
	 * are left to the action) and writes the reply through {@link #send}.
	 */
	interface Action {
		void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
	}

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final School school;
	private final SchoolXmpp xmpp;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	SchoolWeb(School school, SchoolXmpp xmpp, int port) throws IOException {
		this.school = school;
		this.xmpp = xmpp;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(APP_PATH, this);
		server.setExecutor(executor);
	}

	void start() {
		server.start();
	}

	/** Serves an action under APP_PATH + name (a name may end in '/' to take everything below it). */
	void on(String name, Action action) {
		actions.put(name, action);
	}

	void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	int port() {
		return server.getAddress().getPort();
	}

	String baseUrl() {
		return "http://127.0.0.1:" + port() + APP_PATH;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String action = exchange.getRequestURI().getRawPath().substring(APP_PATH.length());
			School.Release release = school.release();
			if (action.equals(DISCOVERY)) {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				send(exchange, 200, "text/xml; charset=UTF-8", discovery(query.get("name")));
			} else if (action.equals(CHECK_ACCOUNT)) {
				Map<String, String> params = form(readBody(exchange));
				send(exchange, 200, "application/json; charset=UTF-8", checkAccount(params));
			} else if (action.equals(UPDATE_FILE) && release != null) {
				send(exchange, 200, "application/vnd.android.package-archive", release.file);
			} else if (actionFor(action) != null) {
				Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
					params.putAll(form(readBody(exchange)));
				}
				actionFor(action).handle(exchange, params);
			} else {
				send(exchange, 404, "text/plain; charset=UTF-8", ("no such action: " + action).getBytes(
						StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private Action actionFor(String action) {
		if (actions.containsKey(action)) {
			return actions.get(action);
		}
		int slash = action.indexOf('/');
		return slash < 0 ? null : actions.get(action.substring(0, slash + 1));
	}

	/** Names the web base URL when asked for the server part of this school's login names. */
	private byte[] discovery(String name) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><school>");
		if (school.name.equals(name)) {
			xml.append("<webbaseurl>").append(baseUrl()).append("</webbaseurl>");
		}
		xml.append("</school>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Checks loginname and loginpwd. A refusal has status "false" and the reason as message; a
	 * pass names the chat server and the account's rights, and offers the release when it is newer
	 * than the posted version.
	 */
	private byte[] checkAccount(Map<String, String> params) {
		JsonObject reply = new JsonObject();
		School.Account account = school.byLoginName(params.get("loginname"));
		if (account == null) {
			reply.addProperty("status", "false");
			reply.addProperty("message", "账号不存在");
		} else if (!account.password.equals(params.get("loginpwd"))) {
			reply.addProperty("status", "false");
			reply.addProperty("message", "密码错误");
		} else {
			String web = baseUrl();
			reply.addProperty("status", "true");
			reply.addProperty("message", "登录成功");
			reply.addProperty("jid", account.jid);
			reply.addProperty("chatServerDomain", school.domain);
			reply.addProperty("chatServerIP", "127.0.0.1");
			reply.addProperty("chatServerPort", String.valueOf(xmpp.port()));
			reply.addProperty("otv", String.valueOf(school.treeVersion()));
			reply.addProperty("icag", account.canCreateGroup ? "1" : "0");
			reply.addProperty("icsn", account.canSendNotice ? "1" : "0");
			reply.addProperty("icantalk", account.canTalk ? "1" : "0");
			reply.addProperty("secretkey", account.secretKey);
			reply.addProperty("avataruploadurl", web + "avatarUpload");
			reply.addProperty("avatardownloadurl", web + "avatar/");
			reply.addProperty("uploadurl", web + "fileUpload");
			reply.addProperty("downloadurl", web + "file/");
			FindActions.addAccountSettings(school, account, web, reply);
			School.Release release = school.release();
			int version = parseVersion(params.get("version"));
			if (release != null && release.versionCode > version) {
				reply.addProperty("updateflag", release.forced ? "2" : "1");
				reply.addProperty("updatecontent", release.content);
				reply.addProperty("updateurl", web + UPDATE_FILE);
			} else {
				reply.addProperty("updateflag", "0");
			}
		}
		return new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
	}

	private static int parseVersion(String version) {
		try {
			return Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		return body.toString("UTF-8");
	}

	/** Decodes a query string or a form body. */
	static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return values;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return values;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Writes reply as the action's JSON answer (Gson's form, HTML characters escaped). */
	static void json(HttpExchange exchange, JsonObject reply) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8",
				new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** "10001@chat-service.example/res" and "10001" both give "10001"; null gives "". */
	static String localPart(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	/** {"status": "true"}, with resultData unless it is null. */
	static JsonObject success(JsonElement resultData) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "true");
		if (resultData != null) {
			reply.add("resultData", resultData);
		}
		return reply;
	}

	/** {"status": "false", "message": message}. */
	static JsonObject refusal(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "false");
		reply.addProperty("message", message);
		return reply;
	}

	/** Handles a signed post for the account that sent it. */
	interface SignedAction {
		JsonObject handle(School.Account sender, Map<String, String> params);
	}

	/**
	 * Opens a signed post: the params are the JSON in logistics_interface, whose digest with the
	 * secret key of the account that lookup finds for bytalkjid must be data_digest.
	 */
	static JsonObject signed(Map<String, String> form, Function<String, School.Account> lookup, SignedAction action) {
		Map<String, String> params;
		String json;
		try {
			json = new String(Base64.getDecoder().decode(form.get("logistics_interface")), StandardCharsets.UTF_8);
			params = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (RuntimeException e) {
			return refusal("参数错误");
		}
		School.Account sender = params == null ? null : lookup.apply(params.get("bytalkjid"));
		if (sender == null) {
			return refusal("账号不存在");
		}
		String digest = Base64.getEncoder().encodeToString(md5(json + sender.secretKey).toUpperCase()
				.getBytes(StandardCharsets.UTF_8));
		if (!digest.equals(form.get("data_digest"))) {
			return refusal("签名错误");
		}
		return action.handle(sender, params);
	}

	/** The MD5 of text's UTF-8 bytes in lower-case hex. */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
