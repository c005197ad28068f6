// Stand-in for the school's server (which can't be had): the friends' moments web actions, the
// talks of the accounts with their images, comments, replies and likes.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every reply is {"status", "message", "resultData"}: status "0" with the data, or "1" with the
 * reason. Users are named by their full JID (the module's configured jid) and answered under it.
 * The accounts of the school are one circle of friends: each sees the talks of all, newest first,
 * PAGE_SIZE a page.
 */
class MomentsActions {

	/** The module puts a '/' of its own between the web URL, which ends in '/', and the action. */
	static final String TOPICS = "/bytalkTopicsAction!";
	static final int PAGE_SIZE = 10;

	/** Kinds of posts under a talk, as posttype / commentTag. */
	static final int LIKE = 0;
	static final int COMMENT = 1;
	static final int REPLY = 2;

	/** A comment, a reply to someone under the talk, or a like. */
	static class Post {
		final long postid;
		final int posttype;
		final School.Account from;
		final School.Account to;
		final String text;
		final String time;

		Post(long postid, int posttype, School.Account from, School.Account to, String text, String time) {
			this.postid = postid;
			this.posttype = posttype;
			this.from = from;
			this.to = to;
			this.text = text;
			this.time = time;
		}
	}

	/**
	 * One talk. A talk with images keeps the names the app uploaded them under: the first image's
	 * (imgfilename, and its compressed version in thumb), and, for several images, description,
	 * the list of all of them as the app encoded it.
	 */
	static class Talk {
		final long topicid;
		final School.Account author;
		final String content;
		final String time;
		final String imgfilename;
		final JsonObject thumb;
		final String description;
		final List<Post> posts = new ArrayList<Post>();

		Talk(long topicid, School.Account author, String content, String time, String imgfilename,
				JsonObject thumb, String description) {
			this.topicid = topicid;
			this.author = author;
			this.content = content;
			this.time = time;
			this.imgfilename = imgfilename;
			this.thumb = thumb;
			this.description = description;
		}
	}

	private final School school;
	/** Where the uploaded files are downloaded from (the check-account reply's download URL). */
	private final String fileBase;
	/** Where the avatars are downloaded from (the check-account reply's avatar download URL). */
	private final String avatarBase;
	/** Newest first. */
	private final List<Talk> talks = new ArrayList<Talk>();
	private long nextId = 1;

	private MomentsActions(School school, String fileBase, String avatarBase) {
		this.school = school;
		this.fileBase = fileBase;
		this.avatarBase = avatarBase;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final MomentsActions actions = new MomentsActions(school, web.baseUrl() + SchoolFiles.FILES,
				web.baseUrl() + SchoolFiles.AVATARS);
		web.on(TOPICS + "infoQuery", (exchange, params) -> send(exchange, actions.info(params)));
		web.on(TOPICS + "allTalkQuery", (exchange, params) -> send(exchange, actions.page(params)));
		web.on(TOPICS + "sendTalk", (exchange, params) -> send(exchange, actions.sendTalk(params)));
		web.on(TOPICS + "deleteTalkById", (exchange, params) -> send(exchange, actions.deleteTalk(params)));
		web.on(TOPICS + "comment", (exchange, params) -> send(exchange, actions.comment(params)));
		web.on(TOPICS + "deleteComment", (exchange, params) -> send(exchange, actions.deleteComment(params)));
	}

	/** The account's name and avatar. */
	private synchronized JsonObject info(Map<String, String> params) {
		School.Account account = account(params.get("userid"));
		if (account == null) {
			return refusal("用户不存在");
		}
		JsonObject user = new JsonObject();
		user.addProperty("userid", userid(account));
		user.addProperty("nickname", account.nick);
		user.addProperty("avatarurl", avatar(account));
		return success(user);
	}

	/** Page pageindex (from 1) of the talks, each with its comments and likes. */
	private synchronized JsonObject page(Map<String, String> params) {
		if (account(params.get("userid")) == null) {
			return refusal("用户不存在");
		}
		int pageindex;
		try {
			pageindex = Integer.parseInt(params.get("pageindex"));
		} catch (NumberFormatException e) {
			return refusal("页码无效");
		}
		JsonArray list = new JsonArray();
		for (int i = Math.max(pageindex - 1, 0) * PAGE_SIZE; i < talks.size() && list.size() < PAGE_SIZE; i++) {
			list.add(json(talks.get(i)));
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return success(data);
	}

	private JsonObject json(Talk talk) {
		JsonObject item = new JsonObject();
		item.addProperty("topicid", String.valueOf(talk.topicid));
		item.addProperty("userid", userid(talk.author));
		item.addProperty("nickname", talk.author.nick);
		item.addProperty("avatarurl", avatar(talk.author));
		item.addProperty("topictitle", talk.content);
		item.addProperty("topictime", talk.time);
		if (talk.thumb != null) {
			// The app shows a single image by its address, and a list by the names in description.
			JsonObject images = new JsonObject();
			images.addProperty("compressimgurl", fileUrl(string(talk.thumb, "compressimgurl")));
			images.addProperty("compressimgwidth", talk.thumb.has("compressimgwidth") ? talk.thumb.get("compressimgwidth").getAsInt() : 0);
			images.addProperty("compressimgheight", talk.thumb.has("compressimgheight") ? talk.thumb.get("compressimgheight").getAsInt() : 0);
			images.addProperty("description", talk.description);
			item.add("images", images);
			item.addProperty("imgfilename", fileUrl(talk.imgfilename));
		}
		JsonArray posts = new JsonArray();
		for (Post post : talk.posts) {
			JsonObject p = new JsonObject();
			p.addProperty("postid", String.valueOf(post.postid));
			p.addProperty("topicid", String.valueOf(talk.topicid));
			p.addProperty("posttype", post.posttype);
			p.addProperty("userid", userid(post.from));
			p.addProperty("nickname", post.from.nick);
			p.addProperty("avatarurl", avatar(post.from));
			p.addProperty("replyuserid", userid(post.to));
			p.addProperty("replynickname", post.to.nick);
			p.addProperty("replyavatarurl", avatar(post.to));
			p.addProperty("posttext", post.text);
			p.addProperty("posttime", post.time);
			posts.add(p);
		}
		item.add("commentList", posts);
		return item;
	}

	/** topictype 1 is text only, 2 has images (thumbjson, imgfilename and, for several, description). */
	private synchronized JsonObject sendTalk(Map<String, String> params) {
		School.Account author = account(params.get("userid"));
		if (author == null) {
			return refusal("用户不存在");
		}
		String content = params.get("content") == null ? "" : params.get("content");
		JsonObject thumb = null;
		if ("2".equals(params.get("topictype"))) {
			try {
				thumb = JsonParser.parseString(params.get("thumbjson")).getAsJsonObject();
			} catch (RuntimeException e) {
				return refusal("图片信息无效");
			}
			if (params.get("imgfilename") == null) {
				return refusal("图片信息无效");
			}
		} else if (content.isEmpty()) {
			return refusal("内容不能为空");
		}
		Talk talk = new Talk(nextId++, author, content, now(), thumb == null ? null : params.get("imgfilename"), thumb,
				thumb == null ? null : params.get("description"));
		talks.add(0, talk);
		JsonObject data = new JsonObject();
		data.addProperty("talkid", String.valueOf(talk.topicid));
		data.addProperty("sendertime", talk.time);
		return success(data);
	}

	/** Only its author deletes a talk. */
	private synchronized JsonObject deleteTalk(Map<String, String> params) {
		Talk talk = talk(params.get("talkid"));
		if (talk == null) {
			return refusal("说说不存在");
		}
		if (talk.author != account(params.get("userid"))) {
			return refusal("只能删除自己的说说");
		}
		talks.remove(talk);
		return success(new JsonObject());
	}

	/**
	 * A comment or a like goes to the talk's author, a reply to commentToId. An account likes a
	 * talk once: a second like answers the first one's postid.
	 */
	private synchronized JsonObject comment(Map<String, String> params) {
		Talk talk = talk(params.get("talkid"));
		School.Account from = account(params.get("commentFromId"));
		School.Account to = account(params.get("commentToId"));
		int tag;
		try {
			tag = Integer.parseInt(params.get("commentTag"));
		} catch (NumberFormatException e) {
			tag = -1;
		}
		if (talk == null) {
			return refusal("说说不存在");
		}
		if (from == null || to == null || from != account(params.get("userid"))) {
			return refusal("用户不存在");
		}
		if (tag != LIKE && tag != COMMENT && tag != REPLY) {
			return refusal("评论类型无效");
		}
		Post post = null;
		for (Post p : talk.posts) {
			if (tag == LIKE && p.posttype == LIKE && p.from == from) {
				post = p;
			}
		}
		if (post == null) {
			String text = params.get("commentContent") == null ? "" : params.get("commentContent");
			post = new Post(nextId++, tag, from, tag == REPLY ? to : talk.author, text, now());
			talk.posts.add(post);
		}
		JsonObject data = new JsonObject();
		data.addProperty("postid", String.valueOf(post.postid));
		data.addProperty("talkid", String.valueOf(talk.topicid));
		return success(data);
	}

	/** Only its author deletes a comment, a reply or a like. */
	private synchronized JsonObject deleteComment(Map<String, String> params) {
		Talk talk = talk(params.get("talkid"));
		if (talk == null) {
			return refusal("说说不存在");
		}
		School.Account user = account(params.get("userid"));
		for (Iterator<Post> it = talk.posts.iterator(); it.hasNext();) {
			Post post = it.next();
			if (String.valueOf(post.postid).equals(params.get("commentid"))) {
				if (post.from != user) {
					return refusal("只能删除自己的评论");
				}
				it.remove();
				return success(new JsonObject());
			}
		}
		return refusal("评论不存在");
	}

	private Talk talk(String talkid) {
		for (Talk talk : talks) {
			if (String.valueOf(talk.topicid).equals(talkid)) {
				return talk;
			}
		}
		return null;
	}

	/** The account of a full JID (or of its local part alone); null for none. */
	private School.Account account(String userid) {
		if (userid == null) {
			return null;
		}
		int at = userid.indexOf('@');
		if (at >= 0 && !userid.substring(at + 1).equals(school.domain)) {
			return null;
		}
		return school.byJid(at < 0 ? userid : userid.substring(0, at));
	}

	private String userid(School.Account account) {
		return account.jid + "@" + school.domain;
	}

	/** The small avatar, named as the app's avatar adapters ask for it; none before an upload. */
	private String avatar(School.Account account) {
		return account.avatarHash == null ? "" : avatarBase + account.jid + "_thumb.jpg";
	}

	/** Where the file store serves a file the app uploaded under this name. */
	private String fileUrl(String name) {
		String path = name == null ? null : SchoolFiles.pathOf(name);
		return path == null ? name : fileBase + path;
	}

	private static String string(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	/** The time as the app writes it (ModelFinalData's format). */
	private static String now() {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
	}

	private static JsonObject success(JsonObject data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "0");
		reply.add("resultData", data);
		return reply;
	}

	private static JsonObject refusal(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "1");
		reply.addProperty("message", message);
		return reply;
	}

	private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
		SchoolWeb.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(
				StandardCharsets.UTF_8));
	}
}
