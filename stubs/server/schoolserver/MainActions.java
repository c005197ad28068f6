// Stand-in for the school's server (which can't be had): the push registration the app posts after
// each login and clears on logout.
package schoolserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * bytalkLoginAction!updateBaiduInfo keeps, for an account's login name, the push channel its
 * device registered (baiduChannelId, baiduUserId, deviceType); empty ids remove it, as logging out
 * posts them. The app only prints the reply: status "true", or "false" with the reason.
 */
class MainActions {

	static final String UPDATE_PUSH = "bytalkLoginAction!updateBaiduInfo";

	/** A device's push registration. */
	static class Push {
		final String channelId;
		final String userId;
		final String deviceType;

		Push(String channelId, String userId, String deviceType) {
			this.channelId = channelId;
			this.userId = userId;
			this.deviceType = deviceType;
		}
	}

	private final School school;
	/** By login name. */
	private final Map<String, Push> pushes = new HashMap<String, Push>();

	private MainActions(School school) {
		this.school = school;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		MainActions actions = new MainActions(school);
		web.on(UPDATE_PUSH, (exchange, params) -> SchoolWeb.send(exchange, 200, "application/json; charset=UTF-8",
				actions.updatePush(params).toString().getBytes(StandardCharsets.UTF_8)));
	}

	private synchronized JsonObject updatePush(Map<String, String> params) {
		JsonObject reply = new JsonObject();
		String loginName = params.get("loginname");
		if (school.byLoginName(loginName) == null) {
			reply.addProperty("status", "false");
			reply.addProperty("message", "账号不存在");
			return reply;
		}
		String channelId = params.get("baiduChannelId");
		if (channelId == null || channelId.isEmpty()) {
			pushes.remove(loginName);
		} else {
			pushes.put(loginName, new Push(channelId, params.get("baiduUserId"), params.get("deviceType")));
		}
		reply.addProperty("status", "true");
		return reply;
	}
}
