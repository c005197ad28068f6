// Stand-in for the school's server (which can't be had): the data it holds for one school, its
// accounts, organization tree, groups and the app release it offers.
package schoolserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One school: login names end in "@" + name, chat JIDs are local part + "@" + domain. The methods
 * are synchronized: the web part and the chat part use it from their own threads.
 */
public class School {

	/** A user of the app: what the account check answers, and the chat login. */
	public static class Account {
		public final String loginName;
		public String password;
		/** Local part of the chat JID. */
		public final String jid;
		public final String nick;
		/** The organization unit the account stands under in the tree. */
		public final int unit;
		/** The account's own node in the tree. */
		final int node;
		public boolean canCreateGroup;
		public boolean canSendNotice;
		public boolean canTalk = true;
		/** Signs the app's secret posts (see HttpUtils.signedForm). */
		public final String secretKey;
		/** Hash of the account's avatar; null while it has none. */
		public String avatarHash;
		/** A paid member: may sign children up for trainings and offline activities. */
		public boolean vip;

		Account(String loginName, String password, String jid, String nick, int unit, int node,
				String secretKey) {
			this.loginName = loginName;
			this.password = password;
			this.jid = jid;
			this.nick = nick;
			this.unit = unit;
			this.node = node;
			this.secretKey = secretKey;
		}
	}

	/** A node of the organization tree that holds other nodes (the school, a class...). */
	public static class Unit {
		public final int node;
		/** 0 for the root. */
		public final int parent;
		public final String name;

		Unit(int node, int parent, String name) {
			this.node = node;
			this.parent = parent;
			this.name = name;
		}
	}

	/** A chat group; its JID is id + "@" + the group service. */
	public static class Group {
		public final String id;
		public final String name;
		/** Local part of the owner's JID. */
		public final String owner;
		/** Local parts of the members' JIDs, the owner included. */
		public final List<String> members = new ArrayList<String>();

		Group(String id, String name, String owner) {
			this.id = id;
			this.name = name;
			this.owner = owner;
		}
	}

	/** The newest build of the app the server offers. */
	public static class Release {
		public final int versionCode;
		/** A forced update can't be put off: the app shuts down if it is refused. */
		public final boolean forced;
		public final String content;
		public final byte[] file;

		public Release(int versionCode, boolean forced, String content, byte[] file) {
			this.versionCode = versionCode;
			this.forced = forced;
			this.content = content;
			this.file = file;
		}
	}

	/** Server part of the login names; the discovery page is asked for it. */
	public final String name;
	/** The chat server's domain. */
	public final String domain;
	private final List<Unit> units = new ArrayList<Unit>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final List<Group> groups = new ArrayList<Group>();
	/** Sent as otv with the account check; the app fetches the tree when it differs from its own. */
	private int treeVersion = 1;
	private Release release;
	private int nextNode = 100;
	private final SecureRandom random = new SecureRandom();

	public School(String name, String domain) {
		this.name = name;
		this.domain = domain;
	}

	/** A small primary school: the school, its teachers and one class with a parent in its students. */
	public static School sample() {
		School school = new School("school1", "chat-service.example");
		school.addUnit(1, 0, "实验小学");
		school.addUnit(2, 1, "教师");
		school.addUnit(3, 1, "一年级一班");
		// The notice screens address a class's students (their parents' accounts) by this name.
		school.addUnit(4, 3, "学生组");
		Account teacher1 = school.addAccount("teacher1@school1", "123456", "10001", "王老师", 2);
		teacher1.canCreateGroup = true;
		teacher1.canSendNotice = true;
		Account teacher2 = school.addAccount("teacher2@school1", "123456", "10002", "李老师", 2);
		teacher2.canSendNotice = true;
		school.addAccount("parent1@school1", "123456", "20001", "张明家长", 4).vip = true;
		school.addGroup("class11", "一年级一班", "10001", "10002", "20001");
		return school;
	}

	public synchronized Unit addUnit(int node, int parent, String name) {
		Unit unit = new Unit(node, parent, name);
		units.add(unit);
		return unit;
	}

	public synchronized Account addAccount(String loginName, String password, String jid, String nick,
			int unit) {
		byte[] key = new byte[8];
		random.nextBytes(key);
		StringBuilder hex = new StringBuilder();
		for (byte b : key) {
			hex.append(String.format("%02x", b));
		}
		Account account = new Account(loginName, password, jid, nick, unit, nextNode++, hex.toString());
		accounts.add(account);
		return account;
	}

	/** The owner is a member too; members names the others. */
	public synchronized Group addGroup(String id, String name, String owner, String... members) {
		Group group = new Group(id, name, owner);
		group.members.add(owner);
		group.members.addAll(Arrays.asList(members));
		groups.add(group);
		return group;
	}

	public synchronized Account byLoginName(String loginName) {
		for (Account account : accounts) {
			if (account.loginName.equals(loginName)) {
				return account;
			}
		}
		return null;
	}

	/** The account of a JID's local part. */
	public synchronized Account byJid(String jid) {
		for (Account account : accounts) {
			if (account.jid.equals(jid)) {
				return account;
			}
		}
		return null;
	}

	/** The name of the unit of the given node; null for none. */
	public synchronized String unitName(int node) {
		for (Unit unit : units) {
			if (unit.node == node) {
				return unit.name;
			}
		}
		return null;
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts);
	}

	/** The group of that id, or null. */
	public synchronized Group group(String id) {
		for (Group group : groups) {
			if (group.id.equals(id)) {
				return group;
			}
		}
		return null;
	}

	/** The groups the JID's local part is a member of. */
	public synchronized List<Group> groupsOf(String jid) {
		List<Group> result = new ArrayList<Group>();
		for (Group group : groups) {
			if (group.members.contains(jid)) {
				result.add(group);
			}
		}
		return result;
	}

	public synchronized int treeVersion() {
		return treeVersion;
	}

	public synchronized Release release() {
		return release;
	}

	public synchronized void setRelease(Release release) {
		this.release = release;
	}

	/**
	 * The organization tree as the app reads it: the column names under "keyNm", and one row per
	 * node under "valLst", units first, then the accounts under their units.
	 */
	public synchronized String treeJson() {
		Gson gson = new Gson();
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Unit unit : units) {
			rows.add(Arrays.asList(String.valueOf(unit.node), String.valueOf(unit.parent), unit.name, "1", "",
					"1"));
		}
		for (Account account : accounts) {
			rows.add(Arrays.asList(String.valueOf(account.node), String.valueOf(account.unit), account.nick, "0",
					account.jid, account.canTalk ? "1" : "0"));
		}
		JsonObject tree = new JsonObject();
		tree.add("keyNm", gson.toJsonTree(Arrays.asList("nodeid", "parentnodeid", "nodename", "isparent",
				"bytalkjid", "icantalk")));
		tree.add("valLst", gson.toJsonTree(rows));
		return gson.toJson(tree);
	}
}
