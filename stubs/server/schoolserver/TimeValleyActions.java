// Stand-in for the school's server (which can't be had): the time valley's web actions, the
// personal albums of the accounts and the albums of their classes, on the diaries it keeps.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every reply is {"status", "message", "resultData"}: status "true" with the data (and no message,
 * which the app would show), or "false" with the reason. A personal album belongs to the account
 * named by userid (the local part of its JID); a class album to a group the account is a member of,
 * named by classid.
 */
class TimeValleyActions {

	static final String PERSONAL = "bytalkTimeHutAction!";
	static final String CLASS = "bytalkClassTimeHutAction!";

	/** Kinds of diaries, as notetype in the list. */
	static final int TEXT = 0;
	static final int IMAGE = 1;
	static final int VIDEO = 2;
	static final int IMAGE_VIDEO = 3;

	/**
	 * One diary. A text diary holds its text in title; the others hold their pictures and videos in
	 * content, the JSON array the app sent.
	 */
	static class Note {
		final String noteid;
		String title;
		String content;
		final String datetime;
		final int notetype;

		Note(String noteid, String title, String content, String datetime, int notetype) {
			this.noteid = noteid;
			this.title = title;
			this.content = content;
			this.datetime = datetime;
			this.notetype = notetype;
		}
	}

	private final School school;
	/** Where the avatars are downloaded from (the check-account reply's avatar download URL). */
	private final String avatarBase;
	/** Diaries by userid, and by classid; newest first. */
	private final Map<String, List<Note>> personal = new HashMap<String, List<Note>>();
	private final Map<String, List<Note>> classes = new HashMap<String, List<Note>>();
	private int nextNote = 1;

	private TimeValleyActions(School school, String avatarBase) {
		this.school = school;
		this.avatarBase = avatarBase;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final TimeValleyActions actions = new TimeValleyActions(school, web.baseUrl() + "avatar/");
		web.on(PERSONAL + "getUserInfo", (exchange, params) -> SchoolWeb.json(exchange, actions.userInfo(params)));
		web.on(CLASS + "getUserClassInfo", (exchange, params) -> SchoolWeb.json(exchange, actions.userClasses(params)));
		for (final String scope : new String[] { PERSONAL, CLASS }) {
			final boolean inClass = scope.equals(CLASS);
			web.on(scope + "getNotesList", (exchange, params) -> SchoolWeb.json(exchange, actions.list(params, inClass)));
			web.on(scope + "writeNotes", (exchange, params) -> SchoolWeb.json(exchange, actions.write(params, inClass, TEXT)));
			web.on(scope + "writeImageNotes",
					(exchange, params) -> SchoolWeb.json(exchange, actions.write(params, inClass, IMAGE)));
			web.on(scope + "writeVideoNotes",
					(exchange, params) -> SchoolWeb.json(exchange, actions.write(params, inClass, VIDEO)));
			web.on(scope + "writeImageVideoNotes",
					(exchange, params) -> SchoolWeb.json(exchange, actions.write(params, inClass, IMAGE_VIDEO)));
			web.on(scope + "updateNotes", (exchange, params) -> SchoolWeb.json(exchange, actions.update(params, inClass)));
			web.on(scope + "deleteNotes", (exchange, params) -> SchoolWeb.json(exchange, actions.delete(params, inClass)));
		}
	}

	/** The account's name and avatar. */
	private synchronized JsonObject userInfo(Map<String, String> params) {
		School.Account account = school.byJid(params.get("userid"));
		if (account == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		JsonObject user = new JsonObject();
		user.addProperty("userid", account.jid);
		user.addProperty("nickname", account.nick);
		// The small avatar, named as the app's avatar adapters ask for it; none before an upload.
		user.addProperty("avatarurl", account.avatarHash == null ? "" : avatarBase + account.jid + "_thumb.jpg");
		return SchoolWeb.success(user);
	}

	/** The classes of an account: the groups it is a member of. */
	private synchronized JsonObject userClasses(Map<String, String> params) {
		if (school.byJid(params.get("userid")) == null) {
			return SchoolWeb.refusal("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (School.Group group : school.groupsOf(params.get("userid"))) {
			JsonObject item = new JsonObject();
			item.addProperty("classid", group.id);
			item.addProperty("classname", group.name);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return SchoolWeb.success(data);
	}

	private synchronized JsonObject list(Map<String, String> params, boolean inClass) {
		List<Note> notes = album(params, inClass);
		if (notes == null) {
			return SchoolWeb.refusal(inClass ? "不是该班级的成员" : "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (Note note : notes) {
			JsonObject item = new JsonObject();
			item.addProperty("noteid", note.noteid);
			item.addProperty("title", note.title);
			item.addProperty("content", note.content);
			item.addProperty("datetime", note.datetime);
			item.addProperty("notetype", String.valueOf(note.notetype));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return SchoolWeb.success(data);
	}

	private synchronized JsonObject write(Map<String, String> params, boolean inClass, int notetype) {
		List<Note> notes = album(params, inClass);
		if (notes == null) {
			return SchoolWeb.refusal(inClass ? "不是该班级的成员" : "用户不存在");
		}
		String title = params.get("title");
		String content = params.get("content");
		if (notetype == TEXT ? isEmpty(title) : isEmpty(content)) {
			return SchoolWeb.refusal("内容不能为空");
		}
		Note note = new Note(String.valueOf(nextNote++), title, notetype == TEXT ? null : content,
				params.get("datetime"), notetype);
		notes.add(0, note);
		JsonObject data = new JsonObject();
		data.addProperty("noteid", note.noteid);
		return SchoolWeb.success(data);
	}

	/** Sets the title and the content that are sent; what is left out stays. */
	private synchronized JsonObject update(Map<String, String> params, boolean inClass) {
		Note note = find(album(params, inClass), params.get("noteid"));
		if (note == null) {
			return SchoolWeb.refusal("日记不存在");
		}
		if (params.containsKey("title")) {
			note.title = params.get("title");
		}
		if (params.containsKey("content")) {
			note.content = params.get("content");
		}
		return SchoolWeb.success(null);
	}

	private synchronized JsonObject delete(Map<String, String> params, boolean inClass) {
		List<Note> notes = album(params, inClass);
		Note note = find(notes, params.get("noteid"));
		if (note == null) {
			return SchoolWeb.refusal("日记不存在");
		}
		notes.remove(note);
		return SchoolWeb.success(null);
	}

	/**
	 * The diaries the request is about: the account's own, or its class's; null when there is no
	 * such account or it is not in the class.
	 */
	private List<Note> album(Map<String, String> params, boolean inClass) {
		String userid = params.get("userid");
		if (school.byJid(userid) == null) {
			return null;
		}
		Map<String, List<Note>> albums = personal;
		String owner = userid;
		if (inClass) {
			owner = params.get("classid");
			if (!isMember(userid, owner)) {
				return null;
			}
			albums = classes;
		}
		List<Note> notes = albums.get(owner);
		if (notes == null) {
			notes = new ArrayList<Note>();
			albums.put(owner, notes);
		}
		return notes;
	}

	private boolean isMember(String userid, String classid) {
		for (School.Group group : school.groupsOf(userid)) {
			if (group.id.equals(classid)) {
				return true;
			}
		}
		return false;
	}

	private static Note find(List<Note> notes, String noteid) {
		if (notes != null) {
			for (Note note : notes) {
				if (note.noteid.equals(noteid)) {
					return note;
				}
			}
		}
		return null;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

}
