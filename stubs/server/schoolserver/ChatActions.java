// Stand-in for the school's server (which can't be had): chat. The app posts each message to
// sendMessage; the server keeps it and pushes it over XMPP to the receiver, or to the members of a
// group, and pushes read receipts back to the sender.
package schoolserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * sendMessage takes the form of the app's SendMessageQueue: sender and receiver (JIDs),
 * nickname (the sender's), groupname (the receiver's name: the group's in a group chat),
 * messagetype (1 one to one, 2 group), type (0 text, 1 image, 2 video, 3 voice, 4 sticker,
 * 5 location, 98 read receipt), msgid (the app's own id; for a receipt the id of the message
 * read), body, filename, width, height, length, longitude and latitude.
 * <p>
 * Reply: {"status":"true","resultData":{"msgid":server id,"sendertime":time}}; to a receiver
 * that does not exist status "true" with an empty msgid; a message the school's rules refuse (a
 * sender or receiver that may not chat, a sender outside the group) status "false" with the
 * message and the server's id.
 * <p>
 * Push: a message stanza (chat, or groupchat from group JID/sender local part) to the bare JIDs,
 * with the body, the app's message extension x of zhg:xmpp:message (MIME attribute, nickname,
 * subject, msgid, filename, width, height, length, longitude, latitude, location) and the request
 * extension r of zhg:xmpp:deadzone (id, type, timestamp) that asks for a receipt.
 */
class ChatActions {

	static final String SEND_MESSAGE = "sendMessage";
	/** The time format of the app's ZHGUtils (server time). */
	static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private static final String[] MIMES = { "MSG_MIME_TEXT", "MSG_MIME_IMAGE", "MSG_MIME_VIDEO", "MSG_MIME_VOICE",
			"MSG_MIME_FACE", "MSG_MIME_LOCATION" };
	private static final String READ = "98";

	/** A message the server keeps. */
	static class ChatMessage {
		final String id;
		/** Bare JIDs; the receiver is a group's JID in a group chat. */
		final String sender;
		final String receiver;
		final boolean group;
		final String type;
		final String time;
		final Map<String, String> fields;
		/** Bare JIDs of those who sent its read receipt. */
		final Set<String> readBy = new LinkedHashSet<String>();

		ChatMessage(String id, String sender, String receiver, boolean group, String type, String time,
				Map<String, String> fields) {
			this.id = id;
			this.sender = sender;
			this.receiver = receiver;
			this.group = group;
			this.type = type;
			this.time = time;
			this.fields = fields;
		}
	}

	private final School school;
	private final SchoolXmpp xmpp;
	private final Map<String, ChatMessage> messages = new LinkedHashMap<String, ChatMessage>();

	private ChatActions(School school, SchoolXmpp xmpp) {
		this.school = school;
		this.xmpp = xmpp;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final ChatActions chat = new ChatActions(school, xmpp);
		web.on(SEND_MESSAGE, (exchange, params) -> SchoolWeb.send(exchange, 200, "application/json; charset=UTF-8",
				chat.sendMessage(params).toString().getBytes(StandardCharsets.UTF_8)));
	}

	synchronized JsonObject sendMessage(Map<String, String> params) {
		String sender = bare(params.get("sender"));
		School.Account from = account(sender);
		String type = params.get("type");
		if (READ.equals(type)) {
			return read(from, sender, params.get("msgid"));
		}
		String receiver = bare(params.get("receiver"));
		boolean group = "2".equals(params.get("messagetype"));
		String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
		String id = UUID.randomUUID().toString().replace("-", "");
		School.Group chatGroup = group ? group(receiver) : null;
		School.Account to = group ? null : account(receiver);
		if (from == null || (group ? chatGroup == null : to == null)) {
			return reply("true", null, "", "");
		}
		int mime = parseType(type);
		if (mime < 0) {
			return reply("false", "未知的消息类型", id, time);
		}
		if (!from.canTalk || (to != null && !to.canTalk)) {
			return reply("false", "不能发起聊天", id, time);
		}
		if (chatGroup != null && !chatGroup.members.contains(from.jid)) {
			return reply("false", "不是群组成员", id, time);
		}
		ChatMessage message = new ChatMessage(id, sender, receiver, group, type, time, params);
		messages.put(id, message);
		FindActions.keepChat(school, id, from.jid, group ? chatGroup.id : to.jid, group, params.get("body"), params);
		if (group) {
			// The sender gets it back too; the app drops its own message.
			for (String member : chatGroup.members) {
				xmpp.deliver(member + "@" + school.domain, stanza(message, receiver + "/" + from.jid,
						member + "@" + school.domain, "groupchat", MIMES[mime], id));
			}
		} else {
			xmpp.deliver(receiver, stanza(message, sender, receiver, "chat", MIMES[mime], id));
		}
		return reply("true", null, id, time);
	}

	/**
	 * The reader's receipt of a kept message: remembered, and pushed to the message's sender as a
	 * chat message of MIME MSG_MIME_READ naming the message's id.
	 */
	private JsonObject read(School.Account reader, String readerJid, String messageId) {
		ChatMessage message = messageId == null ? null : messages.get(messageId);
		if (reader == null || message == null) {
			return reply("false", "没有这条消息", messageId == null ? "" : messageId, "");
		}
		message.readBy.add(readerJid);
		String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
		StringBuilder xml = new StringBuilder();
		xml.append("<message type=\"chat\" from=\"").append(escape(readerJid)).append("\" to=\"")
				.append(escape(message.sender)).append("\"><body>MSG_MIME_READ</body>")
				.append("<x xmlns=\"zhg:xmpp:message\" MIME=\"MSG_MIME_READ\"><msgid>").append(escape(message.id))
				.append("</msgid></x>");
		appendRequest(xml, UUID.randomUUID().toString().replace("-", ""), time);
		xml.append("</message>");
		xmpp.deliver(message.sender, xml.toString());
		return reply("true", null, message.id, time);
	}

	private String stanza(ChatMessage message, String from, String to, String stanzaType, String mime,
			String id) {
		Map<String, String> f = message.fields;
		StringBuilder xml = new StringBuilder();
		xml.append("<message type=\"").append(stanzaType).append("\" id=\"").append(id).append("\" from=\"")
				.append(escape(from)).append("\" to=\"").append(escape(to)).append("\">");
		xml.append("<body>").append(escape(value(f, "body"))).append("</body>");
		xml.append("<x xmlns=\"zhg:xmpp:message\" MIME=\"").append(mime).append("\">");
		element(xml, "nickname", value(f, "nickname"));
		element(xml, "subject", value(f, "groupname"));
		element(xml, "msgid", id);
		if (f.containsKey("filename")) {
			element(xml, "filename", f.get("filename"));
		}
		element(xml, "width", number(f.get("width")));
		element(xml, "height", number(f.get("height")));
		element(xml, "length", number(f.get("length")));
		if ("MSG_MIME_LOCATION".equals(mime)) {
			element(xml, "longitude", value(f, "longitude"));
			element(xml, "latitude", value(f, "latitude"));
			element(xml, "location", value(f, "body"));
		}
		xml.append("</x>");
		appendRequest(xml, id, message.time);
		xml.append("</message>");
		return xml.toString();
	}

	/** The request extension: the app answers it with a receipt of the same id. */
	private static void appendRequest(StringBuilder xml, String id, String time) {
		xml.append("<r xmlns=\"zhg:xmpp:deadzone\" id=\"").append(escape(id)).append("\" type=\"chat\" timestamp=\"")
				.append(escape(time)).append("\"/>");
	}

	private School.Account account(String bareJid) {
		int at = bareJid == null ? -1 : bareJid.indexOf('@');
		if (at < 0 || !school.domain.equals(bareJid.substring(at + 1))) {
			return null;
		}
		return school.byJid(bareJid.substring(0, at));
	}

	private School.Group group(String groupJid) {
		String service = "@" + SchoolModule.groupService(school);
		if (groupJid == null || !groupJid.endsWith(service)) {
			return null;
		}
		return school.group(groupJid.substring(0, groupJid.length() - service.length()));
	}

	private static JsonObject reply(String status, String message, String id, String time) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		if (message != null) {
			reply.addProperty("message", message);
		}
		JsonObject data = new JsonObject();
		data.addProperty("msgid", id);
		data.addProperty("sendertime", time);
		reply.add("resultData", data);
		return reply;
	}

	private static int parseType(String type) {
		try {
			int mime = Integer.parseInt(type);
			return mime >= 0 && mime < MIMES.length ? mime : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The app posts "null" for a size it does not have. */
	private static String number(String value) {
		try {
			return String.valueOf(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	private static String bare(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private static String value(Map<String, String> fields, String key) {
		String value = fields.get(key);
		return value == null ? "" : value;
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
