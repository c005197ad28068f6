// Stand-in for the school's server (which can't be had): the contacts area's web actions, the
// tree and groups by post, profiles with the labels one account puts on another, password changes
// and associate accounts, and the forgot-password page.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Replies are {"status", "message", "resultData"}: "true" (the tree and the groups: "success")
 * with no message on success, as the app shows a message it gets, or "false" with the reason.
 * Signed posts (HttpUtils.signedForm) are checked against the secret key of the account named as
 * bytalkjid, which may be a local part or a whole JID.
 */
class ContactsActions {

	static final String PERSONAL_INFO = "bytalkLoginAction!getPersonalInfoByJidEx";
	static final String UPDATE_INFO = "userManageAction!updateInfoFromMobile";
	static final String ADD_LABEL = "mobileAddlabelingAction";
	static final String LABELS = "mobileLabelingListAction";
	static final String UPDATE_PASSWORD = "bytalkLoginAction!updatePassword";
	static final String ORGANIZATION = "getOrganizationByJidExAction";
	static final String GROUPS = "getCrowdChartsByJidExAction";
	static final String ASSOCIATE = "associateAccountAction!";
	/** The page FindPwdActivity opens in the app's browser. */
	static final String FORGET_PASSWORD = "initAppForgetPwd";

	/** The profile fields an account may change itself, with their titles and longest values. */
	private static final String[][] EDITABLE = { { "mobile", "手机", "11" }, { "email", "邮箱", "40" } };
	static final String LABEL_FIELD = "labelnames";

	/** An account linked to another, with the invite code (its group) and password it was added with. */
	static class Link {
		final School.Account account;
		final String groupid;
		final String loginpwd;

		Link(School.Account account, String groupid, String loginpwd) {
			this.account = account;
			this.groupid = groupid;
			this.loginpwd = loginpwd;
		}
	}

	/** Each school's contacts area, for the notices sent to the accounts under labels. */
	private static final Map<School, ContactsActions> BY_SCHOOL = Collections
			.synchronizedMap(new WeakHashMap<School, ContactsActions>());

	private final School school;
	/** By JID local part: the values of the editable fields. */
	private final Map<String, Map<String, String>> profiles = new HashMap<String, Map<String, String>>();
	/** By JID local part of the owner, then of the labelled account: the names of its labels. */
	private final Map<String, Map<String, Set<String>>> labels = new HashMap<String, Map<String, Set<String>>>();
	/** By JID local part of the owner: its label names with their numbers, given on first use. */
	private final Map<String, Map<String, String>> labelNumbers = new HashMap<String, Map<String, String>>();
	/** By JID local part: the accounts linked to it, in the order added. */
	private final Map<String, List<Link>> links = new HashMap<String, List<Link>>();

	ContactsActions(School school) {
		this.school = school;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final ContactsActions a = new ContactsActions(school);
		BY_SCHOOL.put(school, a);
		web.on(PERSONAL_INFO, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, a::personalInfo)));
		web.on(UPDATE_INFO, (exchange, params) -> SchoolWeb.json(exchange, a.updateInfo(params.get("updateInfoJson"))));
		web.on(ADD_LABEL, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, a::addLabel)));
		web.on(LABELS, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, (self, p) -> a.labelList(self.jid))));
		web.on(UPDATE_PASSWORD, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, a::updatePassword)));
		web.on(ORGANIZATION, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, a::organization)));
		web.on(GROUPS, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, a::groups)));
		web.on(ASSOCIATE + "getAccountList", (exchange, params) -> SchoolWeb.json(exchange, a.accountList(params.get("jid"))));
		web.on(ASSOCIATE + "addAccount", (exchange, params) -> SchoolWeb.json(exchange, a.addAccount(params)));
		web.on(ASSOCIATE + "deleteAccount", (exchange, params) -> SchoolWeb.json(exchange, a.deleteAccount(params)));
		web.on(FORGET_PASSWORD, (exchange, params) -> html(exchange, a.forgetPassword(params)));
	}

	/**
	 * The profile of friendjid as bytalkjid sees it, in blocks: name and unit, the editable fields,
	 * and on another's profile the label bytalkjid gave it (field type 1).
	 */
	synchronized JsonObject personalInfo(School.Account self, Map<String, String> params) {
		School.Account friend = school.byJid(SchoolWeb.localPart(params.get("friendjid")));
		if (friend == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		JsonArray blocks = new JsonArray();
		JsonArray names = new JsonArray();
		names.add(field("nickname", "0", friend.nick, "姓名"));
		names.add(field("department", "0", school.unitName(friend.unit), "部门"));
		blocks.add(names);
		JsonArray editable = new JsonArray();
		Map<String, String> profile = own(profiles, friend.jid);
		for (String[] field : EDITABLE) {
			editable.add(field(field[0], field[2], profile.get(field[0]), field[1]));
		}
		blocks.add(editable);
		if (friend != self) {
			JsonArray label = new JsonArray();
			label.add(field(LABEL_FIELD, "1", labelOf(self.jid, friend.jid), "标签"));
			blocks.add(label);
		}
		JsonObject data = new JsonObject();
		data.add("UserFieldList", blocks);
		return SchoolWeb.success(data);
	}

	/**
	 * updateInfoJson names the account by login name and gives the new value of one or more fields;
	 * only the editable fields are taken, each no longer than its limit.
	 */
	synchronized JsonObject updateInfo(String updateInfoJson) {
		Map<String, String> update;
		try {
			update = new Gson().fromJson(updateInfoJson, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (RuntimeException e) {
			return SchoolWeb.refusal("参数错误");
		}
		School.Account account = update == null ? null : school.byLoginName(update.remove("account"));
		if (account == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		if (update.isEmpty()) {
			return SchoolWeb.refusal("没有要修改的资料");
		}
		for (Map.Entry<String, String> entry : update.entrySet()) {
			String[] field = editable(entry.getKey());
			if (field == null) {
				return SchoolWeb.refusal("该项资料不能修改");
			}
			if (entry.getValue() != null && entry.getValue().length() > Integer.parseInt(field[2])) {
				return SchoolWeb.refusal(field[1] + "太长");
			}
		}
		own(profiles, account.jid).putAll(update);
		return SchoolWeb.success(null);
	}

	/**
	 * Gives friendjid the labels of bytalkjid named in labelname, separated by commas; an empty
	 * labelname takes its labels off.
	 */
	synchronized JsonObject addLabel(School.Account self, Map<String, String> params) {
		School.Account friend = school.byJid(SchoolWeb.localPart(params.get("friendjid")));
		if (friend == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		Set<String> names = new LinkedHashSet<String>();
		for (String name : (params.get("labelname") == null ? "" : params.get("labelname")).split("[,，]")) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		Map<String, String> numbers = own(labelNumbers, self.jid);
		for (String name : names) {
			if (!numbers.containsKey(name)) {
				numbers.put(name, String.valueOf(numbers.size() + 1));
			}
		}
		Map<String, Set<String>> own = own(labels, self.jid);
		if (names.isEmpty()) {
			own.remove(friend.jid);
		} else {
			own.put(friend.jid, names);
		}
		return SchoolWeb.success(null);
	}

	/** The names of the labels owner gave the account of local part jid, comma separated. */
	synchronized String labelOf(String owner, String jid) {
		Set<String> names = own(labels, owner).get(jid);
		return names == null ? "" : String.join(",", names);
	}

	/**
	 * The labels of bytalkjid that some account has, as a JSON text under resultData.labelList:
	 * labelname, labelnumber and usernumber, the number of accounts with the label.
	 */
	synchronized JsonObject labelList(String bytalkjid) {
		School.Account self = school.byJid(SchoolWeb.localPart(bytalkjid));
		if (self == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, String> label : own(labelNumbers, self.jid).entrySet()) {
			List<String> users = labelled(self.jid, label.getValue());
			if (!users.isEmpty()) {
				JsonObject item = new JsonObject();
				item.addProperty("labelname", label.getKey());
				item.addProperty("labelnumber", label.getValue());
				item.addProperty("usernumber", String.valueOf(users.size()));
				list.add(item);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("labelList", new Gson().toJson(list));
		return SchoolWeb.success(data);
	}

	/**
	 * The JID local parts of the accounts owner gave one of the labels numbered in numbers (comma
	 * separated), each once: the receivers of a notice sent to labels.
	 */
	synchronized List<String> labelled(String owner, String numbers) {
		Set<String> names = new HashSet<String>();
		for (Map.Entry<String, String> label : own(labelNumbers, owner).entrySet()) {
			if (Arrays.asList(numbers.split(",")).contains(label.getValue())) {
				names.add(label.getKey());
			}
		}
		List<String> users = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> friend : own(labels, owner).entrySet()) {
			if (!Collections.disjoint(friend.getValue(), names)) {
				users.add(friend.getKey());
			}
		}
		return users;
	}

	/** The contacts area of a school's stand-in. */
	static ContactsActions of(School school) {
		return BY_SCHOOL.get(school);
	}

	private static <V> Map<String, V> own(Map<String, Map<String, V>> byOwner, String owner) {
		Map<String, V> own = byOwner.get(owner);
		if (own == null) {
			own = new LinkedHashMap<String, V>();
			byOwner.put(owner, own);
		}
		return own;
	}

	/** Takes password as the new password once loginpwd is the account's password. */
	synchronized JsonObject updatePassword(School.Account self, Map<String, String> params) {
		if (!self.password.equals(params.get("loginpwd"))) {
			return SchoolWeb.refusal("原密码错误");
		}
		String password = params.get("password");
		if (password == null || password.isEmpty()) {
			return SchoolWeb.refusal("新密码不能为空");
		}
		self.password = password;
		return SchoolWeb.success(null);
	}

	/**
	 * The forgot-password page of loginname: a form asking for the mobile number of the account's
	 * profile and a new password, posted back here; the password is reset once the number matches.
	 */
	synchronized String forgetPassword(Map<String, String> params) {
		String loginname = params.get("loginname");
		School.Account account = school.byLoginName(loginname);
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>找回密码</title>"
				+ "</head><body><h3>找回密码</h3>");
		if (account == null) {
			return page.append("<p>账号不存在</p></body></html>").toString();
		}
		if (params.containsKey("mobile")) {
			String mobile = own(profiles, account.jid).get("mobile");
			String password = params.get("password");
			if (mobile == null || mobile.isEmpty() || !mobile.equals(params.get("mobile"))) {
				page.append("<p>手机号与账号登记的不符</p>");
			} else if (password == null || password.isEmpty()) {
				page.append("<p>新密码不能为空</p>");
			} else {
				account.password = password;
				return page.append("<p>").append(escape(loginname)).append(" 的密码已重置</p></body></html>").toString();
			}
		}
		return page.append("<form method=\"post\" action=\"").append(FORGET_PASSWORD).append("\">")
				.append("<p>账号：").append(escape(loginname)).append("</p>")
				.append("<input type=\"hidden\" name=\"loginname\" value=\"").append(escape(loginname)).append("\">")
				.append("<p>登记的手机号：<input name=\"mobile\"></p>")
				.append("<p>新密码：<input type=\"password\" name=\"password\"></p>")
				.append("<p><input type=\"submit\" value=\"重置密码\"></p></form></body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The tree as the organization IQ gives it, as a JSON text under resultData.dataMap. */
	JsonObject organization(School.Account self, Map<String, String> params) {
		JsonObject data = new JsonObject();
		data.addProperty("dataMap", school.treeJson());
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "success");
		reply.add("resultData", data);
		return reply;
	}

	/** The sender's groups under resultData.dataMap.list: jid, name, type 1 where it owns one. */
	JsonObject groups(School.Account self, Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (School.Group group : school.groupsOf(self.jid)) {
			JsonObject item = new JsonObject();
			item.addProperty("jid", group.id + "@" + SchoolModule.groupService(school));
			item.addProperty("name", group.name);
			item.addProperty("type", group.owner.equals(self.jid) ? "1" : "0");
			list.add(item);
		}
		JsonObject dataMap = new JsonObject();
		dataMap.add("list", list);
		JsonObject data = new JsonObject();
		data.add("dataMap", dataMap);
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "success");
		reply.add("resultData", data);
		return reply;
	}

	/** The accounts linked to jid under resultData.accountList. */
	synchronized JsonObject accountList(String jid) {
		School.Account owner = school.byJid(SchoolWeb.localPart(jid));
		if (owner == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		JsonArray list = new JsonArray();
		for (Link link : links(owner.jid)) {
			JsonObject item = new JsonObject();
			item.addProperty("jid", link.account.jid);
			item.addProperty("loginname", link.account.loginName);
			item.addProperty("loginpwd", link.loginpwd);
			item.addProperty("nickname", link.account.nick);
			item.addProperty("groupid", link.groupid);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("accountList", list);
		return SchoolWeb.success(data);
	}

	/**
	 * Links the account of loginname to loginjid, given its password and the invite code, which is
	 * the id of a group the account is in; answers the linked account's JID local part as jid.
	 */
	synchronized JsonObject addAccount(Map<String, String> params) {
		School.Account owner = school.byJid(SchoolWeb.localPart(params.get("loginjid")));
		if (owner == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		School.Account account = school.byLoginName(params.get("loginname"));
		if (account == null) {
			return SchoolWeb.refusal("关联账号不存在");
		}
		if (!account.password.equals(params.get("loginpwd"))) {
			return SchoolWeb.refusal("关联账号密码错误");
		}
		if (account == owner) {
			return SchoolWeb.refusal("不能关联自己");
		}
		boolean inGroup = false;
		for (School.Group group : school.groupsOf(account.jid)) {
			inGroup |= group.id.equals(params.get("groupid"));
		}
		if (!inGroup) {
			return SchoolWeb.refusal("邀请码错误");
		}
		for (Link link : links(owner.jid)) {
			if (link.account == account) {
				return SchoolWeb.refusal("该账号已关联");
			}
		}
		links(owner.jid).add(new Link(account, params.get("groupid"), params.get("loginpwd")));
		JsonObject reply = SchoolWeb.success(null);
		reply.addProperty("jid", account.jid);
		return reply;
	}

	/** Unlinks the account of local part deletejid from loginjid. */
	synchronized JsonObject deleteAccount(Map<String, String> params) {
		School.Account owner = school.byJid(SchoolWeb.localPart(params.get("loginjid")));
		if (owner == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		String deletejid = SchoolWeb.localPart(params.get("deletejid"));
		for (Link link : links(owner.jid)) {
			if (link.account.jid.equals(deletejid)) {
				links(owner.jid).remove(link);
				return SchoolWeb.success(null);
			}
		}
		return SchoolWeb.refusal("关联账号不存在");
	}

	private List<Link> links(String jid) {
		List<Link> list = links.get(jid);
		if (list == null) {
			list = new ArrayList<Link>();
			links.put(jid, list);
		}
		return list;
	}

	private static String[] editable(String name) {
		for (String[] field : EDITABLE) {
			if (field[0].equals(name)) {
				return field;
			}
		}
		return null;
	}

	private static JsonObject field(String name, String type, String value, String title) {
		JsonObject field = new JsonObject();
		field.addProperty("fieldName", name);
		field.addProperty("fieldType", type);
		field.addProperty("fieldValue", value == null ? "" : value);
		field.addProperty("title", title);
		return field;
	}
	/** Opens a signed post ({@link SchoolWeb#signed}) whose bytalkjid may be a bare or a full jid. */
	JsonObject signed(Map<String, String> form, SchoolWeb.SignedAction action) {
		return SchoolWeb.signed(form, jid -> school.byJid(SchoolWeb.localPart(jid)), action);
	}

	private static void html(HttpExchange exchange, String page) throws IOException {
		SchoolWeb.send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
