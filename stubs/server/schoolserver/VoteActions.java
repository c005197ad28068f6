// Stand-in for the school's server (which can't be had): the vote module's web actions, the votes
// the accounts send to each other with the replies counted, and the questionnaires posted signed.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The vote actions take their whole payload in the form field logistics_interface (a JSON text, or
 * the bare user id for the lists) and answer {"status", "message", "resultData"}: status "true"
 * with the data and no message (the app would show it), or "false" with the reason. Users are
 * named by their JID, full or local part; receivers by local part, as the recipient tree gives
 * them. A vote is seen by its sender and its receivers, and each of them may reply once.
 */
class VoteActions {

	static final String VOTE = "bytalkClientVoteAction!";
	/** Where the app is sent to post a questionnaire (CreateQuestionActivity's sendQuUrl). */
	static final String QUESTIONNAIRE = "bytalkQuestionnaireAction!sendQuestionnaire";

	/** One option of a vote and the replies it got. */
	static class Item {
		final int itemid;
		final String itemname;
		int count;

		Item(int itemid, String itemname) {
			this.itemid = itemid;
			this.itemname = itemname;
		}
	}

	static class Vote {
		final String voteid;
		/** The sender's JID as the app sent it; the app finds its own votes by it. */
		final String userid;
		final String sendernickname;
		final String title;
		final int doublecheck;
		/** yyyy-MM-dd, or empty for none. */
		final String deadline;
		final String sendtime;
		/** The attachments as sent: type, filename (uploaded to the file store), length, width, height. */
		final JsonArray fileList;
		final List<Item> items = new ArrayList<Item>();
		/** Local parts of the receivers' JIDs. */
		final Set<String> receivers = new LinkedHashSet<String>();
		/** Local parts of those who replied. */
		final Set<String> replied = new HashSet<String>();

		Vote(String voteid, String userid, String sendernickname, String title, int doublecheck,
				String deadline, String sendtime, JsonArray fileList) {
			this.voteid = voteid;
			this.userid = userid;
			this.sendernickname = sendernickname;
			this.title = title;
			this.doublecheck = doublecheck;
			this.deadline = deadline;
			this.sendtime = sendtime;
			this.fileList = fileList;
		}

		boolean seenBy(String user) {
			return SchoolWeb.localPart(userid).equals(user) || receivers.contains(user);
		}
	}

	/** A questionnaire as posted: the JSON the app signed, its items and files parsed. */
	static class Questionnaire {
		final String questionnaireid;
		/** Local part of the owner's JID. */
		final String owner;
		String title;
		String doublecheck;
		final String sendtime;
		final String deadline;
		final String status;
		final List<String> receivers;
		JsonArray items;
		JsonArray files;

		Questionnaire(String questionnaireid, String owner, String sendtime, String deadline, String status,
				List<String> receivers) {
			this.questionnaireid = questionnaireid;
			this.owner = owner;
			this.sendtime = sendtime;
			this.deadline = deadline;
			this.status = status;
			this.receivers = receivers;
		}
	}

	private final School school;
	/** Oldest first: the app lists them in the reverse order it stores them. */
	private final List<Vote> votes = new ArrayList<Vote>();
	private final List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
	private int nextVote = 1;
	private int nextQuestionnaire = 1;

	private VoteActions(School school) {
		this.school = school;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final VoteActions actions = new VoteActions(school);
		web.on(VOTE + "sendClientVote", (exchange, params) -> SchoolWeb.json(exchange, actions.sendVote(payload(params))));
		web.on(VOTE + "selectAllClientVote",
				(exchange, params) -> SchoolWeb.json(exchange, actions.list(params.get("logistics_interface"), false)));
		web.on(VOTE + "selectClientVoteBySender",
				(exchange, params) -> SchoolWeb.json(exchange, actions.list(params.get("logistics_interface"), true)));
		web.on(VOTE + "submitVote", (exchange, params) -> SchoolWeb.json(exchange, actions.reply(payload(params))));
		web.on(QUESTIONNAIRE, (exchange, params) -> SchoolWeb.json(exchange, actions.questionnaire(params)));
	}

	/** Stores a vote for its receivers; every option starts at no replies. */
	private synchronized JsonObject sendVote(JsonElement sent) {
		JsonObject vote = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : null;
		if (vote == null || school.byJid(SchoolWeb.localPart(string(vote, "userid"))) == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		if (isEmpty(string(vote, "title"))) {
			return SchoolWeb.refusal("投票内容不能为空");
		}
		JsonArray items = array(vote, "voteItemsList");
		if (items.size() < 2) {
			return SchoolWeb.refusal("至少需要两个选项");
		}
		Set<String> receivers = new LinkedHashSet<String>();
		for (JsonElement receiver : array(vote, "receivers")) {
			if (school.byJid(SchoolWeb.localPart(receiver.getAsString())) != null) {
				receivers.add(SchoolWeb.localPart(receiver.getAsString()));
			}
		}
		if (receivers.isEmpty()) {
			return SchoolWeb.refusal("请添加有效的收件人");
		}
		Vote stored = new Vote(String.valueOf(nextVote++), string(vote, "userid"), string(vote, "name"),
				string(vote, "title"), vote.has("doublecheck") ? vote.get("doublecheck").getAsInt() : 0,
				string(vote, "deadline"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
				array(vote, "fileList"));
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject();
			stored.items.add(new Item(item.get("itemid").getAsInt(), string(item, "itemname")));
		}
		stored.receivers.addAll(receivers);
		votes.add(stored);
		JsonObject data = new JsonObject();
		data.addProperty("voteid", stored.voteid);
		return SchoolWeb.success(data);
	}

	/** The votes a user sees (sent or received), or only those the user sent, as that user sees them. */
	private synchronized JsonObject list(String userid, boolean sentOnly) {
		String user = SchoolWeb.localPart(userid);
		if (school.byJid(user) == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (Vote vote : votes) {
			if (sentOnly ? SchoolWeb.localPart(vote.userid).equals(user) : vote.seenBy(user)) {
				list.add(toJson(vote, user));
			}
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return SchoolWeb.success(data);
	}

	/**
	 * A user's reply: one entry {itemid, voteid, userid} for each chosen option, all of one vote.
	 * Counted once a user, while the deadline has not passed.
	 */
	private synchronized JsonObject reply(JsonElement reply) {
		if (reply == null || !reply.isJsonArray() || reply.getAsJsonArray().size() == 0) {
			return SchoolWeb.refusal("请选择选项");
		}
		JsonArray choices = reply.getAsJsonArray();
		JsonObject first = choices.get(0).getAsJsonObject();
		String user = SchoolWeb.localPart(string(first, "userid"));
		Vote vote = find(string(first, "voteid"));
		if (vote == null) {
			return SchoolWeb.refusal("投票不存在");
		}
		if (!vote.seenBy(user)) {
			return SchoolWeb.refusal("不是该投票的收件人");
		}
		if (vote.replied.contains(user)) {
			return SchoolWeb.refusal("已投过票");
		}
		if (!isEmpty(vote.deadline)
				&& new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()).compareTo(vote.deadline) > 0) {
			return SchoolWeb.refusal("投票已截止");
		}
		if (vote.doublecheck != 1 && choices.size() > 1) {
			return SchoolWeb.refusal("该投票只能选一项");
		}
		List<Item> chosen = new ArrayList<Item>();
		for (JsonElement element : choices) {
			JsonObject choice = element.getAsJsonObject();
			Item item = item(vote, choice.get("itemid").getAsInt());
			if (item == null || !vote.voteid.equals(string(choice, "voteid"))
					|| !user.equals(SchoolWeb.localPart(string(choice, "userid")))) {
				return SchoolWeb.refusal("选项不存在");
			}
			if (!chosen.contains(item)) {
				chosen.add(item);
			}
		}
		for (Item item : chosen) {
			item.count++;
		}
		vote.replied.add(user);
		return SchoolWeb.success(null);
	}

	/**
	 * A questionnaire: logistics_interface is the Base64 of its JSON, data_digest the Base64 of the
	 * upper-case MD5 of that JSON followed by the secret key of the account named by bytalkjid. With
	 * a questionnaireid it changes the owner's questionnaire instead of adding one. The reply's
	 * content is the Base64 of {"questionnaireid"}.
	 */
	private synchronized JsonObject questionnaire(Map<String, String> params) {
		String json;
		JsonObject sent;
		try {
			json = new String(Base64.getDecoder().decode(params.get("logistics_interface")), StandardCharsets.UTF_8);
			sent = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return SchoolWeb.refusal("数据格式错误");
		}
		School.Account account = school.byJid(SchoolWeb.localPart(string(sent, "bytalkjid")));
		if (account == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		String digest = Base64.getEncoder().encodeToString(
				SchoolWeb.md5(json + account.secretKey).toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
		if (!digest.equals(params.get("data_digest"))) {
			return SchoolWeb.refusal("签名错误");
		}
		JsonArray items;
		JsonArray files;
		try {
			items = sent.has("items") ? JsonParser.parseString(string(sent, "items")).getAsJsonArray() : new JsonArray();
			files = JsonParser.parseString(string(sent, "files")).getAsJsonArray();
		} catch (RuntimeException e) {
			return SchoolWeb.refusal("数据格式错误");
		}
		if (isEmpty(string(sent, "title")) || items.size() < 2) {
			return SchoolWeb.refusal("问卷内容不完整");
		}
		Questionnaire questionnaire;
		if (sent.has("questionnaireid")) {
			questionnaire = null;
			for (Questionnaire stored : questionnaires) {
				if (stored.questionnaireid.equals(string(sent, "questionnaireid")) && stored.owner.equals(account.jid)) {
					questionnaire = stored;
				}
			}
			if (questionnaire == null) {
				return SchoolWeb.refusal("问卷不存在");
			}
		} else {
			questionnaire = new Questionnaire(String.valueOf(nextQuestionnaire++), account.jid, string(sent, "sendtime"),
					string(sent, "deadline"), string(sent, "status"), receivers(string(sent, "receivers")));
			questionnaires.add(questionnaire);
		}
		questionnaire.title = string(sent, "title");
		questionnaire.doublecheck = string(sent, "doublecheck");
		questionnaire.items = items;
		questionnaire.files = files;
		JsonObject content = new JsonObject();
		content.addProperty("questionnaireid", questionnaire.questionnaireid);
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "true");
		reply.addProperty("content", Base64.getEncoder().encodeToString(
				new Gson().toJson(content).getBytes(StandardCharsets.UTF_8)));
		return reply;
	}

	/** A vote as the given user sees it: voteresult "1" once that user replied; counts and percents. */
	private static JsonObject toJson(Vote vote, String user) {
		int total = 0;
		for (Item item : vote.items) {
			total += item.count;
		}
		JsonArray items = new JsonArray();
		for (Item item : vote.items) {
			JsonObject json = new JsonObject();
			json.addProperty("itemid", item.itemid);
			json.addProperty("itemname", item.itemname);
			json.addProperty("itemcount", String.valueOf(item.count));
			json.addProperty("itempercent", String.valueOf(total == 0 ? 0 : item.count * 100 / total));
			items.add(json);
		}
		JsonObject json = new JsonObject();
		json.addProperty("voteid", vote.voteid);
		json.addProperty("userid", vote.userid);
		json.addProperty("sendernickname", vote.sendernickname);
		json.addProperty("title", vote.title);
		json.addProperty("doublecheck", vote.doublecheck);
		json.addProperty("deadline", vote.deadline);
		json.addProperty("sendtime", vote.sendtime);
		json.addProperty("voteresult", vote.replied.contains(user) ? "1" : "0");
		json.add("voteItemsList", items);
		json.add("fileList", vote.fileList);
		return json;
	}

	private Vote find(String voteid) {
		for (Vote vote : votes) {
			if (vote.voteid.equals(voteid)) {
				return vote;
			}
		}
		return null;
	}

	private static Item item(Vote vote, int itemid) {
		for (Item item : vote.items) {
			if (item.itemid == itemid) {
				return item;
			}
		}
		return null;
	}

	/** The receivers as the questionnaire sends them, a list's text: "[10002, 20001]". */
	private static List<String> receivers(String text) {
		List<String> receivers = new ArrayList<String>();
		String inner = text.replaceAll("^\\[|\\]$", "").trim();
		if (!inner.isEmpty()) {
			for (String receiver : inner.split(",")) {
				receivers.add(SchoolWeb.localPart(receiver.trim()));
			}
		}
		return receivers;
	}

	/** The JSON in logistics_interface; null when there is none. */
	private static JsonElement payload(Map<String, String> params) {
		try {
			return JsonParser.parseString(params.get("logistics_interface"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String string(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
	}

	private static JsonArray array(JsonObject json, String key) {
		return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

}
