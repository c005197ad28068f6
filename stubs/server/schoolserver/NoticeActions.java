// Stand-in for the school's server (which can't be had): the notices and homework the accounts send
// each other, pushed to the receivers over chat as the app's notice extensions, with the reads and
// replies counted and passed back to the sender.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * sendMessageAction takes a notice (type 0 text, 1 image, 2 video, 3 voice; homework is a notice
 * whose body starts with "homework_"), a read receipt (type 98) or a reply (type 99), all posted by
 * the account named in "sender". A notice goes to the local parts in "items" (with sendtype "l", to
 * the accounts the sender gave one of the labels numbered there) as a headline message
 * whose id is the notice's id, carrying the "x"/"zhg:xmpp:notice" extension and the "r"/
 * "zhg:xmpp:deadzone" request the app answers. Receipts and replies go back to the notice's sender
 * the same way, with MIME MSG_MIME_READ or MSG_MIME_REPLAY and the notice's id as msgid.
 * mobileSelectNoticeOneAction gives the sender the counts and each receiver's state;
 * mobileMessageHistoryAction!getNoticeList, the notices the account "jid" got.
 * <p>
 * The school office's web system sends its notices through officeNoticeAction!send ("items",
 * "title", "msgtype", "body", "nickname", "noticetype" (10 for homework, else 0), and the vote's
 * option texts comma separated in "options") as the "zhgwebnotice"/"net.braratia.webnotice" extension, with the URLs the app
 * calls for each receiver: the page it shows, the read receipt and one vote URL an option.
 * officeNoticeAction!select tells the office who read it and who voted for what.
 */
class NoticeActions {

	static final String SEND = "sendMessageAction";
	static final String SELECT_ONE = "mobileSelectNoticeOneAction";
	static final String HISTORY = "mobileMessageHistoryAction!getNoticeList";
	static final String NOTICE_NS = "zhg:xmpp:notice";
	static final String REQUEST_NS = "zhg:xmpp:deadzone";
	static final String TYPE_READ = "98";
	static final String TYPE_REPLY = "99";
	/** By notice type: text, image, video, voice. */
	static final String[] MIMES = { "MSG_MIME_TEXT", "MSG_MIME_IMAGE", "MSG_MIME_VIDEO", "MSG_MIME_VOICE" };
	static final String MIME_READ = "MSG_MIME_READ";
	static final String MIME_REPLY = "MSG_MIME_REPLAY";
	static final String OFFICE = "officeNoticeAction";
	static final String OFFICE_NS = "net.braratia.webnotice";

	/** A receiver of a notice and what they did with it; times are empty until it happened. */
	static class Receiver {
		final String jid;
		final String nick;
		String readtime = "";
		String replytime = "";
		/** 0 yes, 1 no, 2 other. */
		String replymodel = "";
		String comment = "";

		Receiver(String jid, String nick) {
			this.jid = jid;
			this.nick = nick;
		}
	}

	static class Notice {
		final String id;
		/** Local part of the sender's JID. */
		final String sender;
		final String nick;
		final String body;
		/** The attachment's name in the file store and its seconds; null without. */
		final String filename;
		final String length;
		/** When it was sent, and its MIMES entry. */
		String time;
		String mime;
		final Map<String, Receiver> receivers = new LinkedHashMap<String, Receiver>();

		Notice(String id, String sender, String nick, String body, String filename, String length) {
			this.id = id;
			this.sender = sender;
			this.nick = nick;
			this.body = body;
			this.filename = filename;
			this.length = length;
		}
	}

	/** A notice of the office; reads and votes (option index) by the receiver's local part. */
	static class OfficeNotice {
		final String title;
		final String body;
		final List<String> options;
		final Map<String, String> reads = new LinkedHashMap<String, String>();
		final Map<String, Integer> votes = new LinkedHashMap<String, Integer>();

		OfficeNotice(String title, String body, List<String> options) {
			this.title = title;
			this.body = body;
			this.options = options;
		}
	}

	private final School school;
	private final SchoolXmpp xmpp;
	private final Map<String, OfficeNotice> officeNotices = new LinkedHashMap<String, OfficeNotice>();
	/** Opens the app's signed posts (HttpUtils.signedForm), which name the account as bytalkjid. */
	private final ContactsActions signedPosts;
	private final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	private final String prefix = Long.toString(System.currentTimeMillis(), 36);
	private int next;

	NoticeActions(School school, SchoolXmpp xmpp) {
		this.school = school;
		this.xmpp = xmpp;
		signedPosts = new ContactsActions(school);
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final NoticeActions actions = new NoticeActions(school, xmpp);
		web.on(SEND, (exchange, params) -> SchoolWeb.json(exchange, actions.send(params)));
		web.on(SELECT_ONE, (exchange, params) -> SchoolWeb.json(exchange, actions.signedPosts.signed(params, actions::selectOne)));
		web.on(HISTORY, (exchange, params) -> SchoolWeb.json(exchange, actions.history(params)));
		web.on(OFFICE + "!send", (exchange, params) -> SchoolWeb.json(exchange, actions.sendOffice(web.baseUrl(), params)));
		web.on(OFFICE + "!read", (exchange, params) -> SchoolWeb.json(exchange, actions.readOffice(params)));
		web.on(OFFICE + "!vote", (exchange, params) -> SchoolWeb.json(exchange, actions.voteOffice(params)));
		web.on(OFFICE + "!select", (exchange, params) -> SchoolWeb.json(exchange, actions.selectOffice(params)));
		web.on(OFFICE + "!page", (exchange, params) -> SchoolWeb.send(exchange, 200, "text/html; charset=UTF-8",
				actions.officePage(params).getBytes(StandardCharsets.UTF_8)));
	}

	/** The notices the account (local part in "jid") got, oldest first, under resultData. */
	synchronized JsonObject history(Map<String, String> params) {
		String jid = SchoolWeb.localPart(params.get("jid"));
		if (school.byJid(jid) == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		JsonArray list = new JsonArray();
		for (Notice notice : notices.values()) {
			if (notice.receivers.containsKey(jid)) {
				JsonObject row = new JsonObject();
				row.addProperty("msgid", notice.id);
				row.addProperty("sender", notice.sender);
				row.addProperty("nickname", notice.nick);
				row.addProperty("body", notice.body);
				row.addProperty("mime", notice.mime);
				row.addProperty("sendertime", notice.time);
				list.add(row);
			}
		}
		JsonObject reply = success("");
		reply.add("resultData", list);
		return reply;
	}

	/** Pushes an office notice to the accounts of the local parts in "items". */
	synchronized JsonObject sendOffice(String base, Map<String, String> params) {
		List<School.Account> receivers = receivers(null, params.get("items"));
		if (receivers.isEmpty()) {
			return SchoolWeb.refusal("请选择接收人");
		}
		String options = value(params.get("options"));
		OfficeNotice notice = new OfficeNotice(value(params.get("title")), value(params.get("body")),
				options.isEmpty() ? new ArrayList<String>() : Arrays.asList(options.split(",")));
		String id = prefix + "-" + (++next);
		officeNotices.put(id, notice);
		String time = now();
		for (School.Account receiver : receivers) {
			// The notice screens tell homework (10) from other notices by noticetype.
			String of = "?id=" + id + "&user=" + receiver.jid + "&noticetype=" + (params.containsKey("noticetype") ? params.get("noticetype") : "0");
			StanzaBuilder message = StanzaBuilder.createMessageStanza(xmpp.serverEntity(),
					new EntityImpl(receiver.jid, school.domain, null), MessageStanzaType.HEADLINE, null, notice.body);
			message.addAttribute("id", id);
			message.startInnerElement("r", REQUEST_NS).addAttribute("id", id).addAttribute("type", "notice")
					.addAttribute("timestamp", time).endInnerElement();
			message.startInnerElement("zhgwebnotice", OFFICE_NS).addAttribute("msgtitle", notice.title)
					.addAttribute("msgtype", value(params.get("msgtype"))).addAttribute("resourceurl", "")
					.addAttribute("replyurl", base + OFFICE + "!read" + of)
					.addAttribute("noticeurl", base + OFFICE + "!page?id=" + id);
			message.startInnerElement("nickname", OFFICE_NS).addText(value(params.get("nickname"))).endInnerElement();
			for (int i = 0; i < notice.options.size(); i++) {
				message.startInnerElement("option", OFFICE_NS).addAttribute("opttext", notice.options.get(i))
						.addAttribute("opturl", base + OFFICE + "!vote" + of + "&option=" + i).endInnerElement();
			}
			push(receiver.jid, message);
		}
		JsonObject reply = success("发送成功");
		reply.addProperty("msgid", id);
		return reply;
	}

	/** The read receipt of a receiver, kept at the first read. */
	synchronized JsonObject readOffice(Map<String, String> params) {
		OfficeNotice notice = officeNotices.get(value(params.get("id")));
		if (notice == null) {
			return SchoolWeb.refusal("通知不存在");
		}
		if (!notice.reads.containsKey(value(params.get("user")))) {
			notice.reads.put(value(params.get("user")), now());
		}
		return success("");
	}

	/** A receiver's vote for the option numbered "option"; a later vote replaces it. */
	synchronized JsonObject voteOffice(Map<String, String> params) {
		OfficeNotice notice = officeNotices.get(value(params.get("id")));
		int option;
		try {
			option = Integer.parseInt(value(params.get("option")));
		} catch (NumberFormatException e) {
			option = -1;
		}
		if (notice == null || option < 0 || option >= notice.options.size()) {
			return SchoolWeb.refusal("投票选项不存在");
		}
		notice.votes.put(value(params.get("user")), option);
		return success("");
	}

	/** Who read the notice "id" (reads) and who voted for which option text (votes). */
	synchronized JsonObject selectOffice(Map<String, String> params) {
		OfficeNotice notice = officeNotices.get(value(params.get("id")));
		if (notice == null) {
			return SchoolWeb.refusal("通知不存在");
		}
		JsonObject reads = new JsonObject();
		notice.reads.forEach(reads::addProperty);
		JsonObject votes = new JsonObject();
		notice.votes.forEach((user, option) -> votes.addProperty(user, notice.options.get(option)));
		JsonObject reply = success("");
		reply.add("reads", reads);
		reply.add("votes", votes);
		return reply;
	}

	/** The page the notice's screen shows: its title and text. */
	synchronized String officePage(Map<String, String> params) {
		OfficeNotice notice = officeNotices.get(value(params.get("id")));
		return notice == null ? "<html><body></body></html>"
				: "<html><body><h3>" + notice.title + "</h3><p>" + notice.body + "</p></body></html>";
	}

	synchronized JsonObject send(Map<String, String> params) {
		School.Account sender = school.byJid(SchoolWeb.localPart(params.get("sender")));
		if (sender == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		String type = params.get("type");
		if (TYPE_READ.equals(type)) {
			return read(sender, params);
		} else if (TYPE_REPLY.equals(type)) {
			return replyTo(sender, params);
		}
		int noticeType = parseType(type);
		if (noticeType < 0) {
			return SchoolWeb.refusal("通知类型错误");
		}
		String items = params.get("items");
		if ("l".equals(params.get("sendtype"))) {
			// items holds the numbers of the sender's labels (ContactsActions' mobileAddlabelingAction).
			items = String.join(",", ContactsActions.of(school).labelled(sender.jid, value(items)));
		}
		List<School.Account> receivers = receivers(sender, items);
		if (receivers.isEmpty()) {
			return SchoolWeb.refusal("请选择接收人");
		}
		String time = now();
		Notice notice = new Notice(prefix + "-" + (++next), sender.jid, nick(sender, params), value(params.get("body")),
				params.get("filename"), params.get("length"));
		notice.time = time;
		notice.mime = MIMES[noticeType];
		for (School.Account receiver : receivers) {
			notice.receivers.put(receiver.jid, new Receiver(receiver.jid, receiver.nick));
		}
		notices.put(notice.id, notice);
		for (Receiver receiver : notice.receivers.values()) {
			StanzaBuilder message = message(notice.id, sender.jid, receiver.jid, notice.body, MIMES[noticeType],
					notice.nick, time);
			child(message, "filename", notice.filename);
			child(message, "length", notice.length);
			push(receiver.jid, message);
		}
		JsonObject result = new JsonObject();
		result.addProperty("msgid", notice.id);
		result.addProperty("sendertime", time);
		JsonObject reply = success("发送成功");
		reply.add("resultData", result);
		return reply;
	}

	/**
	 * Marks read the notices whose ids are in "msgid" (comma separated) for the posting account, and
	 * tells each notice's sender once, at the first read. Refused when an id names no notice sent
	 * to the account.
	 */
	private JsonObject read(School.Account reader, Map<String, String> params) {
		List<Receiver> found = new ArrayList<Receiver>();
		List<Notice> of = new ArrayList<Notice>();
		for (String id : value(params.get("msgid")).split(",")) {
			Notice notice = notices.get(id.trim());
			Receiver receiver = notice == null ? null : notice.receivers.get(reader.jid);
			if (receiver == null) {
				return SchoolWeb.refusal("通知不存在");
			}
			found.add(receiver);
			of.add(notice);
		}
		String time = now();
		for (int i = 0; i < found.size(); i++) {
			Receiver receiver = found.get(i);
			if (receiver.readtime.isEmpty()) {
				receiver.readtime = time;
				StanzaBuilder message = message(prefix + "-" + (++next), reader.jid, of.get(i).sender,
						value(params.get("body")), MIME_READ, nick(reader, params), time);
				child(message, "msgid", of.get(i).id);
				push(of.get(i).sender, message);
			}
		}
		return success("");
	}

	/** Records the posting account's answer to the notice "msgid" and passes it to the sender. */
	private JsonObject replyTo(School.Account replier, Map<String, String> params) {
		Notice notice = notices.get(value(params.get("msgid")));
		Receiver receiver = notice == null ? null : notice.receivers.get(replier.jid);
		if (receiver == null) {
			return SchoolWeb.refusal("通知不存在");
		}
		String mode = value(params.get("replymodel"));
		if (!mode.equals("0") && !mode.equals("1") && !mode.equals("2")) {
			return SchoolWeb.refusal("回复类型错误");
		}
		receiver.replytime = now();
		receiver.replymodel = mode;
		receiver.comment = value(params.get("comment"));
		StanzaBuilder message = message(prefix + "-" + (++next), replier.jid, notice.sender, value(params.get("body")),
				MIME_REPLY, nick(replier, params), receiver.replytime);
		child(message, "msgid", notice.id);
		child(message, "replymodel", mode);
		child(message, "comment", receiver.comment);
		push(notice.sender, message);
		return success("");
	}

	/**
	 * A sent notice's counts under resultData.model and its receivers under
	 * resultData.refModelList, both JSON texts; only its sender may ask.
	 */
	synchronized JsonObject selectOne(School.Account self, Map<String, String> params) {
		Notice notice = notices.get(value(params.get("noticeid")));
		if (notice == null || !notice.sender.equals(self.jid)) {
			return SchoolWeb.refusal("通知不存在");
		}
		int read = 0;
		int[] replies = new int[3];
		JsonArray list = new JsonArray();
		for (Receiver receiver : notice.receivers.values()) {
			if (!receiver.readtime.isEmpty()) {
				read++;
			}
			if (!receiver.replytime.isEmpty()) {
				replies[Integer.parseInt(receiver.replymodel)]++;
			}
			JsonObject row = new JsonObject();
			row.addProperty("nickname", receiver.nick);
			row.addProperty("readflag", receiver.readtime.isEmpty() ? 0 : 1);
			row.addProperty("readtime", receiver.readtime);
			row.addProperty("replytime", receiver.replytime);
			row.addProperty("replymodel", receiver.replymodel);
			row.addProperty("comment", receiver.comment);
			list.add(row);
		}
		JsonObject model = new JsonObject();
		model.addProperty("readcnt", String.valueOf(read));
		model.addProperty("receivercnt", String.valueOf(notice.receivers.size()));
		model.addProperty("msg_reply_yes", String.valueOf(replies[0]));
		model.addProperty("msg_reply_no", String.valueOf(replies[1]));
		model.addProperty("msg_reply_else", String.valueOf(replies[2]));
		Gson gson = new Gson();
		JsonObject result = new JsonObject();
		result.addProperty("model", gson.toJson(model));
		result.addProperty("refModelList", gson.toJson(list));
		JsonObject reply = success("");
		reply.add("resultData", result);
		return reply;
	}

	/** The accounts of the local parts in items, the sender and unknown names left out. */
	private List<School.Account> receivers(School.Account sender, String items) {
		List<School.Account> receivers = new ArrayList<School.Account>();
		for (String item : value(items).split(",")) {
			School.Account account = school.byJid(item.trim());
			if (account != null && account != sender && !receivers.contains(account)) {
				receivers.add(account);
			}
		}
		return receivers;
	}

	/**
	 * A headline from one account to another with the request and the notice extension, which is
	 * left open for its children; push closes it.
	 */
	private StanzaBuilder message(String id, String from, String to, String body, String mime, String nick,
			String time) {
		StanzaBuilder message = StanzaBuilder.createMessageStanza(new EntityImpl(from, school.domain, null),
				new EntityImpl(to, school.domain, null), MessageStanzaType.HEADLINE, null, body);
		message.addAttribute("id", id);
		message.startInnerElement("r", REQUEST_NS).addAttribute("id", id).addAttribute("type", "notice")
				.addAttribute("timestamp", time).endInnerElement();
		message.startInnerElement("x", NOTICE_NS).addAttribute("MIME", mime);
		child(message, "nickname", nick);
		return message;
	}

	/** Adds a child to the open notice extension; nothing for a null value. */
	private static void child(StanzaBuilder message, String name, String value) {
		if (value != null) {
			message.startInnerElement(name, NOTICE_NS).addText(value).endInnerElement();
		}
	}

	private void push(String to, StanzaBuilder message) {
		Stanza stanza = message.endInnerElement().build();
		xmpp.deliver(to + "@" + school.domain, stanza);
	}

	private static String nick(School.Account account, Map<String, String> params) {
		String nick = params.get("nickname");
		return nick == null || nick.isEmpty() ? account.nick : nick;
	}

	private static int parseType(String type) {
		try {
			int value = Integer.parseInt(type);
			return value >= 0 && value < MIMES.length ? value : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static JsonObject success(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "true");
		reply.addProperty("message", message);
		return reply;
	}
}
