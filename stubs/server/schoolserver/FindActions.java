// Stand-in for the school's server (which can't be had): the news, boards, study, training, offline
// activity, timetable, watch, privacy and chat history actions, on the data it keeps for one school.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * JSON replies carry status "true" or "false" (with the reason as message). Posts the app signs
 * (HttpUtils.signedForm) are checked against the secret key of the account they name as bytalkjid
 * before anything is read from them. Web pages (news, boards, trainings, scores, study sections)
 * are plain HTML built from the same data.
 */
class FindActions {

	static final String TRENDS = "mobileTrendsAction!selectList";
	/** The school's own web system publishes news ("title", "content"); no screen of the app does. */
	static final String TREND_PUBLISH = "mobileTrendsAction!publish";
	static final String BOARDS = "mobileBoardsAction!selectList";
	static final String ADS = "mobileAdAction!selectAdsList";
	static final String TRAININGS = "mobileTrainingAction!selectList";
	static final String TRAINING_SIGNUP = "mobileTrainingSignupAction!signup";
	static final String OFFLINES = "mobileOfflineAction!selectList";
	static final String OFFLINE_SIGNUP = "mobileOfflineAction!signup";
	static final String STUDENTS = "mobileUserAction!getStudentList";
	/** The timetable screen puts a '/' of its own between the web URL and the action. */
	static final String TIMETABLE = "/mobileSubjectTimetableAction";
	static final String PRIVACY = "userManageAction!updateUserPrivacy";
	static final String HISTORY = "messageHistoryAction!getList";
	static final String WATCH_LIST = "mobileWatchUserAction!getStudentWatchList";
	static final String WATCH_REGISTER = "getWatchUserList!registerWatch";
	static final String WATCH_REREGISTER = "getWatchUserList!reRegisterWatch";
	/** The watches' own server (securityhttpurl), below the web part. */
	static final String SECURITY = "security/";
	static final String IMAGES = "findImage/";
	static final String STUDY = "study/";

	/** Sections of the study grid and their URL fields in the account check. */
	static final String[][] STUDY_SECTIONS = { { "onlinevideourl", "video", "在线学习" },
			{ "excellentlearningurl", "excellent", "优学活动" }, { "familyeducationurl", "family", "家教推荐" },
			{ "trainingurl", "training", "优学培训" }, { "studyabroadurl", "abroad", "出国留学" } };

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String ACTIVITY_TIME = "yyyy-MM-dd'T'HH:mm:ss";
	/** Time of the chat messages, as the app writes them. */
	private static final String MESSAGE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int PAGE = 10;

	/** A news item; the app opens its page at the web URL + url + "&jid=...". */
	static class Trend {
		final String no;
		final String title;
		final String content;
		final Date time;
		final int typeid;
		final String typename;

		Trend(String no, String title, String content, Date time, int typeid, String typename) {
			this.no = no;
			this.title = title;
			this.content = content;
			this.time = time;
			this.typeid = typeid;
			this.typename = typename;
		}
	}

	/** A web app of the boards list, or an ad of the news carousel. */
	static class Board {
		final String id;
		final String title;
		final String description;
		final Date updated;

		Board(String id, String title, String description, Date updated) {
			this.id = id;
			this.title = title;
			this.description = description;
			this.updated = updated;
		}
	}

	/** A child of a parent's account. */
	static class Child {
		final int userid;
		final String name;
		final String parentJid;
		/** The class (a unit of the school's tree). */
		final int unit;

		Child(int userid, String name, String parentJid, int unit) {
			this.userid = userid;
			this.name = name;
			this.parentJid = parentJid;
			this.unit = unit;
		}
	}

	/** A training or an offline activity children can be signed up for while it is open. */
	static class Activity {
		final String uuid;
		final String title;
		final String content;
		final Date start;
		final Date end;
		/** Places; 0 for no limit. */
		final int places;
		/** userids of the children signed up. */
		final List<Integer> signups = new ArrayList<Integer>();

		Activity(String uuid, String title, String content, Date start, Date end, int places) {
			this.uuid = uuid;
			this.title = title;
			this.content = content;
			this.start = start;
			this.end = end;
			this.places = places;
		}

		boolean full() {
			return places > 0 && signups.size() >= places;
		}
	}

	/** One lesson of a class's week: day 0 is Monday. */
	static class Lesson {
		final int unit;
		final int period;
		final int day;
		final String subject;
		final String teacherJid;

		Lesson(int unit, int period, int day, String subject, String teacherJid) {
			this.unit = unit;
			this.period = period;
			this.day = day;
			this.subject = subject;
			this.teacherJid = teacherJid;
		}
	}

	/** A child's watch and its settings. */
	static class Watch {
		final int watchid;
		String serialno;
		String telephoneno;
		String nickname;
		int userid;
		final String parentJid;
		String watchtype;
		String deviceType = "1";
		String buttonNo1 = "";
		String buttonNo2 = "";
		String sosNo = "";
		String listenNo = "";
		String workMode = "0";
		/** "0" GPS, "1" power saving. */
		String lbs = "0";
		/** Seconds between fixes. */
		String gps = "300";

		Watch(int watchid, String parentJid) {
			this.watchid = watchid;
			this.parentJid = parentJid;
		}
	}

	/** A chat message the server keeps for the accounts' history. */
	static class Message {
		final String msgid;
		final String sender;
		/** Local part of the receiver's JID, or the group id of a group message. */
		final String receiver;
		final boolean group;
		final String body;
		final Date time;
		/** The message's type ("0" text) and media fields as the app sent them; empty for text. */
		final Map<String, String> media = new HashMap<String, String>();

		Message(String msgid, String sender, String receiver, boolean group, String body, Date time) {
			this.msgid = msgid;
			this.sender = sender;
			this.receiver = receiver;
			this.group = group;
			this.body = body;
			this.time = time;
		}
	}

	/** The fields of a sent chat message that its history entry gives back. */
	private static final String[] MEDIA = { "type", "filename", "width", "height", "length", "latitude", "longitude" };

	/** The actions of each running server, for the account check of its web part. */
	private static final Map<School, FindActions> BY_SCHOOL = Collections
			.synchronizedMap(new IdentityHashMap<School, FindActions>());

	private final School school;
	private final String web;
	final List<Trend> trends = new ArrayList<Trend>();
	final List<Board> boards = new ArrayList<Board>();
	final List<Board> ads = new ArrayList<Board>();
	final List<Child> children = new ArrayList<Child>();
	final List<Activity> trainings = new ArrayList<Activity>();
	final List<Activity> offlines = new ArrayList<Activity>();
	/** Lesson periods: id, name, from, to. */
	final List<String[]> periods = new ArrayList<String[]>();
	/** Grade and class names of the class units. */
	final Map<Integer, String[]> classNames = new HashMap<Integer, String[]>();
	final List<Lesson> lessons = new ArrayList<Lesson>();
	/** Scores by userid: subject to score. */
	final Map<Integer, Map<String, Integer>> scores = new HashMap<Integer, Map<String, Integer>>();
	/** Exam rooms and seats by userid. */
	final Map<Integer, String> seats = new HashMap<Integer, String>();
	final Map<String, List<String>> study = new HashMap<String, List<String>>();
	final List<Watch> watches = new ArrayList<Watch>();
	final List<Message> history = new ArrayList<Message>();
	/** Privacy of the accounts by JID local part: "0" open (the default), "1" closed. */
	final Map<String, String> privacy = new HashMap<String, String>();
	/** Solid placeholder pictures by name: colour as RGB. */
	final Map<String, Integer> images = new HashMap<String, Integer>();
	private int nextWatch = 1;

	private FindActions(School school, String web) {
		this.school = school;
		this.web = web;
	}

	static void register(SchoolWeb web, School school, SchoolXmpp xmpp) {
		final FindActions a = new FindActions(school, web.baseUrl());
		a.sample();
		BY_SCHOOL.put(school, a);
		web.on(ADS, (exchange, params) -> SchoolWeb.json(exchange, a.ads(params)));
		web.on(TRENDS, (exchange, params) -> SchoolWeb.json(exchange, a.trends(params)));
		web.on(TREND_PUBLISH, (exchange, params) -> SchoolWeb.json(exchange, a.publishTrend(params)));
		web.on("trendPage", (exchange, params) -> html(exchange, a.trendPage(params)));
		web.on(BOARDS, (exchange, params) -> SchoolWeb.json(exchange, a.boards(params)));
		web.on("boardPage", (exchange, params) -> html(exchange, a.boardPage(params)));
		web.on("adPage", (exchange, params) -> html(exchange, a.adPage(params)));
		web.on(IMAGES, (exchange, params) -> a.image(exchange));
		web.on(STUDENTS, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.students(p))));
		web.on(TRAININGS, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.activities(a.trainings, "trainingPage", false))));
		web.on(OFFLINES, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.activities(a.offlines, "offlinePage", true))));
		web.on(TRAINING_SIGNUP, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.signup(a.trainings, p))));
		web.on(OFFLINE_SIGNUP, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.signup(a.offlines, p))));
		web.on("trainingPage", (exchange, params) -> html(exchange, a.activityPage(a.trainings, params)));
		web.on("offlinePage", (exchange, params) -> html(exchange, a.activityPage(a.offlines, params)));
		web.on(TIMETABLE, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.timetable(p))));
		web.on(PRIVACY, (exchange, params) -> SchoolWeb.json(exchange, a.updatePrivacy(params)));
		web.on(HISTORY, (exchange, params) -> SchoolWeb.json(exchange, a.history(params)));
		web.on("/achievement", (exchange, params) -> html(exchange, a.scorePage(params.get("jid"))));
		web.on("/examSeat", (exchange, params) -> html(exchange, a.seatPage(params.get("jid"))));
		web.on("httpmainScore", (exchange, params) -> html(exchange, a.classScorePage(params.get("jid"))));
		web.on(STUDY, (exchange, params) -> html(exchange, a.studyPage(exchange)));
		web.on(WATCH_LIST, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.watchList(p))));
		web.on(WATCH_REGISTER, (exchange, params) -> SchoolWeb.json(exchange, a.registerWatch(params)));
		web.on(WATCH_REREGISTER, (exchange, params) -> SchoolWeb.json(exchange, a.signed(params, p -> a.saveWatch(p, true))));
		web.on(SECURITY, (exchange, params) -> SchoolWeb.json(exchange, a.security(exchange, params)));
	}

	/**
	 * Keeps a chat message the chat part routed (sender and receiver as local parts, the receiver
	 * a group id for a group message) for the accounts' history.
	 */
	static void keepChat(School school, String msgid, String sender, String receiver, boolean group, String body,
			Map<String, String> fields) {
		FindActions a = BY_SCHOOL.get(school);
		Message message = new Message(msgid, sender, receiver, group, body, new Date());
		for (String key : MEDIA) {
			if (fields.get(key) != null) {
				message.media.put(key, fields.get(key));
			}
		}
		synchronized (a) {
			a.history.add(message);
		}
	}

	/**
	 * The account check's settings of this area: the VIP state, privacy, the study sections' pages
	 * and the watches' server.
	 */
	static void addAccountSettings(School school, School.Account account, String web, JsonObject reply) {
		FindActions a = BY_SCHOOL.get(school);
		reply.addProperty("vipstatus", account.vip ? "1" : "0");
		for (String[] section : STUDY_SECTIONS) {
			reply.addProperty(section[0], web + STUDY + section[1]);
		}
		reply.addProperty("securityhttpurl", web + SECURITY);
		if (a != null) {
			synchronized (a) {
				reply.addProperty("privacy", a.privacyOf(account.jid));
			}
		}
	}

	/**
	 * The sample school's news, boards, children, activities, timetable, scores, watches and chat
	 * history; parent1's child is 张明 (userid 30001, watch W100200300).
	 */
	private synchronized void sample() {
		long now = System.currentTimeMillis();
		trends.add(new Trend("1", "春季运动会通知", "本周五举行春季运动会，请同学们穿运动服到校。", new Date(now - 2 * DAY), 1, "校园动态"));
		trends.add(new Trend("2", "家长开放日", "下周三上午为家长开放日，欢迎家长到校听课。", new Date(now - DAY), 2, "家校通知"));
		ads.add(new Board("1", "暑期夏令营", "七月开营，名额有限。", new Date(now - DAY)));
		ads.add(new Board("2", "图书捐赠", "捐一本书，传一份爱。", new Date(now - DAY)));
		boards.add(new Board("1", "作业查询", "查看每天的家庭作业", new Date(now - 3 * DAY)));
		boards.add(new Board("2", "校园食谱", "本周学校食堂菜单", new Date(now - DAY)));
		images.put("ad1", 0x4A90E2);
		images.put("ad2", 0xF5A623);
		images.put("trend1", 0x7ED321);
		images.put("trend2", 0xD0021B);
		images.put("board1", 0x9013FE);
		images.put("board2", 0x50E3C2);
		School.Account parent = school.byJid("20001");
		if (parent != null) {
			// In 一年级一班 (unit 3), whose students' unit holds the parent.
			children.add(new Child(30001, "张明", parent.jid, 3));
			scores.put(30001, new LinkedHashMap<String, Integer>());
			scores.get(30001).put("语文", 92);
			scores.get(30001).put("数学", 88);
			seats.put(30001, "第三考场 12号");
			Watch watch = new Watch(nextWatch++, parent.jid);
			watch.serialno = "W100200300";
			watch.telephoneno = "13800001111";
			watch.nickname = "张明的手表";
			watch.userid = 30001;
			watch.watchtype = "1";
			watches.add(watch);
			if (school.byJid("10001") != null) {
				history.add(new Message("h1", "10001", parent.jid, false, "张明今天上课很认真。", new Date(now - DAY)));
				history.add(new Message("h2", parent.jid, "10001", false, "谢谢王老师！", new Date(now - DAY + 60000)));
			}
		}
		for (School.Group group : school.groupsOf("10001")) {
			history.add(new Message("h3", "10001", group.id, true, "明天春游，请带好水壶。", new Date(now - DAY / 2)));
		}
		trainings.add(new Activity("t1", "少儿书法培训", "每周六上午，共十课时。", new Date(now - DAY), new Date(now + 7 * DAY), 0));
		trainings.add(new Activity("t2", "寒假英语营", "报名已结束。", new Date(now - 30 * DAY), new Date(now - 10 * DAY), 0));
		offlines.add(new Activity("o1", "亲子植树活动", "周日上午在城西公园。", new Date(now - DAY), new Date(now + 5 * DAY), 20));
		offlines.add(new Activity("o2", "科技馆参观", "名额已满。", new Date(now - DAY), new Date(now + 5 * DAY), 1));
		offlines.get(1).signups.add(39999);
		String[][] times = { { "08:00", "08:40" }, { "08:50", "09:30" }, { "10:00", "10:40" }, { "10:50", "11:30" },
				{ "14:00", "14:40" }, { "14:50", "15:30" } };
		String[] names = { "第一节", "第二节", "第三节", "第四节", "第五节", "第六节" };
		for (int i = 0; i < times.length; i++) {
			periods.add(new String[] { String.valueOf(i + 1), names[i], times[i][0], times[i][1] });
		}
		classNames.put(3, new String[] { "一年级", "一班" });
		String[][] week = { { "语文", "数学", "体育", "音乐", "美术", "" }, { "数学", "语文", "美术", "体育", "", "" },
				{ "语文", "语文", "数学", "科学", "班会", "" }, { "数学", "英语", "语文", "体育", "", "" },
				{ "英语", "数学", "语文", "音乐", "", "" } };
		for (int day = 0; day < week.length; day++) {
			for (int period = 0; period < week[day].length; period++) {
				String subject = week[day][period];
				if (!subject.isEmpty()) {
					String teacher = subject.equals("语文") ? "10001" : subject.equals("数学") ? "10002" : "";
					lessons.add(new Lesson(3, period + 1, day, subject, teacher));
				}
			}
		}
		study.put("video", new ArrayList<String>(List.of("一年级语文：拼音入门", "一年级数学：十以内加减法")));
		study.put("excellent", new ArrayList<String>(List.of("优秀课例：小蝌蚪找妈妈")));
		study.put("family", new ArrayList<String>(List.of("数学家教 王老师（周末）")));
		study.put("training", new ArrayList<String>(List.of("家长课堂：如何陪孩子阅读")));
		study.put("abroad", new ArrayList<String>(List.of("国际课程说明会")));
	}

	/** The carousel's ads; the account must be one of the school's. */
	private synchronized JsonObject ads(Map<String, String> params) {
		if (school.byJid(params.get("bytalkjid")) == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		JsonArray list = new JsonArray();
		for (Board ad : ads) {
			JsonObject item = new JsonObject();
			item.addProperty("imageURL", web + IMAGES + "ad" + ad.id + ".png");
			item.addProperty("detailURL", web + "adPage?id=" + ad.id);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("dataList", list);
		return SchoolWeb.success(data);
	}

	/** A page of news, newest first, from baseindex; the reply's baseindex is where the next starts. */
	private synchronized JsonObject trends(Map<String, String> params) {
		if (school.byLoginName(params.get("loginname")) == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		List<Trend> newest = new ArrayList<Trend>(trends);
		newest.sort((a, b) -> b.time.compareTo(a.time));
		int from = Math.min(parseInt(params.get("baseindex")), newest.size());
		int to = Math.min(from + PAGE, newest.size());
		JsonArray list = new JsonArray();
		for (Trend trend : newest.subList(from, to)) {
			JsonObject item = new JsonObject();
			item.addProperty("trendsno", trend.no);
			item.addProperty("icon", web + IMAGES + "trend" + trend.no + ".png");
			item.addProperty("title", trend.title);
			item.addProperty("content", trend.content);
			item.addProperty("datetime", new SimpleDateFormat(TIME).format(trend.time));
			item.addProperty("url", "trendPage?trendsno=" + trend.no);
			item.addProperty("typeid", trend.typeid);
			item.addProperty("typename", trend.typename);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("trendslist", list);
		data.addProperty("baseindex", to);
		data.addProperty("cityindex", 0);
		return SchoolWeb.success(data);
	}

	/** A news item of now, the newest. */
	private synchronized JsonObject publishTrend(Map<String, String> params) {
		trends.add(new Trend(String.valueOf(trends.size() + 1), params.get("title"), params.get("content"), new Date(), 1, "校园动态"));
		return SchoolWeb.success(null);
	}

	private synchronized String trendPage(Map<String, String> params) {
		for (Trend trend : trends) {
			if (trend.no.equals(params.get("trendsno"))) {
				return page(trend.title, "<p>" + escape(trend.content) + "</p>");
			}
		}
		return null;
	}

	/** A page of the web apps in their order, from baseindex. */
	private synchronized JsonObject boards(Map<String, String> params) {
		if (school.byLoginName(params.get("loginname")) == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		int from = Math.min(parseInt(params.get("baseindex")), boards.size());
		int to = Math.min(from + PAGE, boards.size());
		JsonArray list = new JsonArray();
		for (int i = from; i < to; i++) {
			Board board = boards.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("icon", web + IMAGES + "board" + board.id + ".png");
			item.addProperty("title", board.title);
			item.addProperty("url", web + "boardPage?id=" + board.id);
			item.addProperty("description", board.description);
			item.addProperty("deleteflag", "0");
			item.addProperty("listorder", String.valueOf(i + 1));
			item.addProperty("updatetime", new SimpleDateFormat(TIME).format(board.updated));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("DataList", list);
		data.addProperty("baseindex", to);
		return SchoolWeb.success(data);
	}

	private synchronized String boardPage(Map<String, String> params) {
		Board board = byId(boards, params.get("id"));
		return board == null ? null
				: page(board.title, "<p>" + escape(board.description) + "</p><img src=\"" + web + IMAGES + "board"
						+ board.id + ".png\"/>");
	}

	private synchronized String adPage(Map<String, String> params) {
		Board ad = byId(ads, params.get("id"));
		return ad == null ? null
				: page(ad.title, "<img src=\"" + web + IMAGES + "ad" + ad.id + ".png\"/><p>" + escape(ad.description)
						+ "</p>");
	}

	private static Board byId(List<Board> list, String id) {
		for (Board board : list) {
			if (board.id.equals(id)) {
				return board;
			}
		}
		return null;
	}

	/** A 64 x 64 picture of one colour, as PNG. */
	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
		Integer rgb;
		synchronized (this) {
			rgb = images.get(name);
		}
		if (rgb == null) {
			SchoolWeb.send(exchange, 404, "text/plain; charset=UTF-8", "no such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				picture.setRGB(x, y, new Color(rgb).getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		SchoolWeb.send(exchange, 200, "image/png", png.toByteArray());
	}

	/** The children of the account. */
	private synchronized JsonObject students(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (Child child : children) {
			if (child.parentJid.equals(params.get("bytalkjid"))) {
				JsonObject item = new JsonObject();
				item.addProperty("username", child.name);
				item.addProperty("userid", child.userid);
				list.add(item);
			}
		}
		JsonObject data = new JsonObject();
		data.add("dataList", list);
		return SchoolWeb.success(data);
	}

	/** Every training or offline activity with its page; offline ones also tell whether they are full. */
	private synchronized JsonObject activities(List<Activity> activities, String page, boolean offline) {
		SimpleDateFormat format = new SimpleDateFormat(ACTIVITY_TIME);
		JsonArray list = new JsonArray();
		for (Activity activity : activities) {
			JsonObject item = new JsonObject();
			item.addProperty("uuid", activity.uuid);
			item.addProperty("title", activity.title);
			item.addProperty("url", web + page + "?uuid=" + activity.uuid);
			item.addProperty("startdate", format.format(activity.start));
			item.addProperty("enddate", format.format(activity.end));
			if (offline) {
				item.addProperty("isFull", activity.full() ? 1 : 0);
			}
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("trendslist", list);
		return SchoolWeb.success(data);
	}

	private synchronized String activityPage(List<Activity> activities, Map<String, String> params) {
		Activity activity = activityOf(activities, params.get("uuid"));
		return activity == null ? null
				: page(activity.title, "<p>" + escape(activity.content) + "</p><p>已报名 " + activity.signups.size()
						+ " 人</p>");
	}

	/**
	 * Signs a child of the account up: only a VIP account, for its own child, while the activity is
	 * open and has places, once.
	 */
	private synchronized JsonObject signup(List<Activity> activities, Map<String, String> params) {
		School.Account account = school.byJid(params.get("bytalkjid"));
		Activity activity = activityOf(activities, params.get("uuid"));
		Child child = childOf(parseInt(params.get("userid")));
		Date now = new Date();
		if (!account.vip) {
			return SchoolWeb.refusal("开通VIP会员后才能报名");
		} else if (activity == null) {
			return SchoolWeb.refusal("活动不存在");
		} else if (child == null || !child.parentJid.equals(account.jid)) {
			return SchoolWeb.refusal("该孩子不在您的账号下");
		} else if (now.before(activity.start) || now.after(activity.end)) {
			return SchoolWeb.refusal("不在报名时间内");
		} else if (activity.signups.contains(child.userid)) {
			return SchoolWeb.refusal(child.name + "已报名" + activity.title);
		} else if (activity.full()) {
			return SchoolWeb.refusal("名额已满");
		}
		activity.signups.add(child.userid);
		JsonObject reply = SchoolWeb.success(null);
		reply.addProperty("message", child.name + "报名" + activity.title + "成功");
		return reply;
	}

	private static Activity activityOf(List<Activity> activities, String uuid) {
		for (Activity activity : activities) {
			if (activity.uuid.equals(uuid)) {
				return activity;
			}
		}
		return null;
	}

	private Child childOf(int userid) {
		for (Child child : children) {
			if (child.userid == userid) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The week of the account: a teacher's own lessons in every class, a parent's child's class, or
	 * the class the account stands under; one row per class and lesson period.
	 */
	private synchronized JsonObject timetable(Map<String, String> params) {
		School.Account account = school.byJid(params.get("bytalkjid"));
		boolean teaches = false;
		for (Lesson lesson : lessons) {
			teaches |= lesson.teacherJid.equals(account.jid);
		}
		List<Integer> classes = new ArrayList<Integer>();
		for (Child child : children) {
			if (child.parentJid.equals(account.jid) && !classes.contains(child.unit)) {
				classes.add(child.unit);
			}
		}
		if (classes.isEmpty()) {
			classes.add(account.unit);
		}
		JsonArray rows = new JsonArray();
		for (Integer unit : teaches ? new ArrayList<Integer>(classNames.keySet()) : classes) {
			String[] name = classNames.get(unit);
			for (String[] period : periods) {
				String[] days = new String[7];
				boolean any = false;
				for (Lesson lesson : lessons) {
					if (lesson.unit == unit && lesson.period == Integer.parseInt(period[0])
							&& (!teaches || lesson.teacherJid.equals(account.jid))) {
						days[lesson.day] = lesson.subject;
						any = true;
					}
				}
				if (!any || name == null) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("lessonperiodid", Integer.parseInt(period[0]));
				row.addProperty("gradename", name[0]);
				row.addProperty("classname", name[1]);
				String[] keys = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
				for (int day = 0; day < 7; day++) {
					row.addProperty(keys[day] + "lessonname", days[day] == null ? "" : days[day]);
				}
				rows.add(row);
			}
		}
		JsonArray periodList = new JsonArray();
		for (String[] period : periods) {
			JsonObject item = new JsonObject();
			item.addProperty("lessonperiodid", Integer.parseInt(period[0]));
			item.addProperty("lessonperiodname", period[1]);
			item.addProperty("lessonperiodtimefrom", period[2]);
			item.addProperty("lessonperiodtimeto", period[3]);
			periodList.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("dataList", rows);
		data.add("lessonPeriodList", periodList);
		return SchoolWeb.success(data);
	}

	/**
	 * The chat history of the account (jid): the messages it sent or got, and those of its groups,
	 * oldest first; messagetype "1" only single chats, "2" only group chats, else both.
	 */
	private synchronized JsonObject history(Map<String, String> params) {
		School.Account account = school.byJid(params.get("jid"));
		if (account == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		List<String> groups = new ArrayList<String>();
		Map<String, String> groupNames = new HashMap<String, String>();
		for (School.Group group : school.groupsOf(account.jid)) {
			groups.add(group.id);
			groupNames.put(group.id, group.name);
		}
		String type = params.get("messagetype");
		SimpleDateFormat format = new SimpleDateFormat(MESSAGE_TIME);
		List<Message> messages = new ArrayList<Message>(history);
		messages.sort((a, b) -> a.time.compareTo(b.time));
		JsonArray list = new JsonArray();
		for (Message message : messages) {
			boolean mine = message.group ? groups.contains(message.receiver)
					: message.sender.equals(account.jid) || message.receiver.equals(account.jid);
			if (!mine || "1".equals(type) && message.group || "2".equals(type) && !message.group) {
				continue;
			}
			School.Account sender = school.byJid(message.sender);
			JsonObject item = new JsonObject();
			item.addProperty("msgid", message.msgid);
			item.addProperty("messagetype", message.group ? "2" : "1");
			item.addProperty("sender", message.sender + "@" + school.domain);
			item.addProperty("nickname", sender == null ? message.sender : sender.nick);
			if (message.group) {
				item.addProperty("groupjid", message.receiver + "@" + SchoolModule.groupService(school));
				item.addProperty("receivernickname", groupNames.get(message.receiver));
			} else {
				School.Account receiver = school.byJid(message.receiver);
				item.addProperty("receiver", message.receiver + "@" + school.domain);
				item.addProperty("receivernickname", receiver == null ? message.receiver : receiver.nick);
			}
			item.addProperty("body", message.body);
			item.addProperty("type", "0");
			message.media.forEach(item::addProperty);
			item.addProperty("sendTime", format.format(message.time));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return SchoolWeb.success(data);
	}

	/** privacyJson names the account (jid) and its new setting (privacy, "0" or "1"). */
	private synchronized JsonObject updatePrivacy(Map<String, String> params) {
		JsonObject json;
		try {
			json = new Gson().fromJson(params.get("privacyJson"), JsonObject.class);
		} catch (RuntimeException e) {
			json = null;
		}
		if (json == null || !json.has("jid") || !json.has("privacy")) {
			return SchoolWeb.refusal("参数错误");
		}
		String jid = json.get("jid").getAsString();
		String value = json.get("privacy").getAsString();
		if (school.byJid(jid) == null) {
			return SchoolWeb.refusal("账号不存在");
		} else if (!value.equals("0") && !value.equals("1")) {
			return SchoolWeb.refusal("参数错误");
		}
		privacy.put(jid, value);
		return SchoolWeb.success(null);
	}

	synchronized String privacyOf(String jid) {
		return privacy.containsKey(jid) ? privacy.get(jid) : "0";
	}

	/** The scores of the account's children (jid is the account's JID local part). */
	private synchronized String scorePage(String jid) {
		StringBuilder body = new StringBuilder();
		for (Child child : children) {
			if (child.parentJid.equals(jid)) {
				body.append("<h2>").append(escape(child.name)).append("</h2><table>");
				Map<String, Integer> own = scores.get(child.userid);
				for (Map.Entry<String, Integer> score : own == null ? new HashMap<String, Integer>().entrySet()
						: own.entrySet()) {
					body.append("<tr><td>").append(escape(score.getKey())).append("</td><td>").append(score.getValue())
							.append("</td></tr>");
				}
				body.append("</table>");
			}
		}
		return school.byJid(jid) == null ? null : page("成绩查询", body.toString());
	}

	private synchronized String seatPage(String jid) {
		StringBuilder body = new StringBuilder();
		for (Child child : children) {
			if (child.parentJid.equals(jid) && seats.containsKey(child.userid)) {
				body.append("<p>").append(escape(child.name)).append("：").append(escape(seats.get(child.userid)))
						.append("</p>");
			}
		}
		return school.byJid(jid) == null ? null : page("考场情况", body.toString());
	}

	/** For a teacher (jid is the full chat JID): the scores of every child of the school. */
	private synchronized String classScorePage(String jid) {
		School.Account account = jid == null ? null : school.byJid(jid.split("@")[0]);
		if (account == null || !account.canSendNotice) {
			return null;
		}
		StringBuilder body = new StringBuilder("<table>");
		for (Child child : children) {
			Map<String, Integer> own = scores.get(child.userid);
			if (own != null) {
				for (Map.Entry<String, Integer> score : own.entrySet()) {
					body.append("<tr><td>").append(escape(child.name)).append("</td><td>").append(escape(score.getKey()))
							.append("</td><td>").append(score.getValue()).append("</td></tr>");
				}
			}
		}
		return page("成绩管理", body.append("</table>").toString());
	}

	private synchronized String studyPage(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		String section = path.substring(path.lastIndexOf('/') + 1);
		for (String[] known : STUDY_SECTIONS) {
			if (known[1].equals(section)) {
				StringBuilder body = new StringBuilder("<ul>");
				for (String item : study.get(section)) {
					body.append("<li>").append(escape(item)).append("</li>");
				}
				return page(known[2], body.append("</ul>").toString());
			}
		}
		return null;
	}

	/** The watches of the account's children. */
	private synchronized JsonObject watchList(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (Watch watch : watches) {
			if (watch.parentJid.equals(params.get("bytalkjid"))) {
				list.add(watchJson(watch));
			}
		}
		JsonObject data = new JsonObject();
		data.add("studentWatchList", list);
		return SchoolWeb.success(data);
	}

	private JsonObject watchJson(Watch watch) {
		School.Account parent = school.byJid(watch.parentJid);
		Child child = childOf(watch.userid);
		String[] name = child == null ? null : classNames.get(child.unit);
		JsonObject item = new JsonObject();
		item.addProperty("bytalkjid", watch.parentJid);
		item.addProperty("classname", name == null ? "" : name[0] + name[1]);
		item.addProperty("loginid", parent == null ? 0 : parent.node);
		item.addProperty("nickname", watch.nickname);
		item.addProperty("serialno", watch.serialno);
		item.addProperty("telephoneno", watch.telephoneno);
		item.addProperty("userid", watch.userid);
		item.addProperty("username", child == null ? "" : child.name);
		item.addProperty("watchid", watch.watchid);
		item.addProperty("watchtype", watch.watchtype);
		return item;
	}

	/** Binds a new watch: the app signs this post, or names the account as jid in a plain one. */
	private JsonObject registerWatch(Map<String, String> params) {
		if (params.containsKey("logistics_interface")) {
			return signed(params, p -> saveWatch(p, false));
		}
		Map<String, String> plain = new HashMap<String, String>(params);
		plain.put("bytalkjid", params.get("jid"));
		if (school.byJid(plain.get("bytalkjid")) == null) {
			return SchoolWeb.refusal("账号不存在");
		}
		return saveWatch(plain, false);
	}

	/** A new watch for a child of the account, or new details of one of its watches (watchid). */
	private synchronized JsonObject saveWatch(Map<String, String> params, boolean update) {
		String jid = params.get("bytalkjid");
		Child child = childOf(parseInt(params.get("userid")));
		String serial = params.get("serialNumber");
		if (child == null || !child.parentJid.equals(jid)) {
			return SchoolWeb.refusal("该孩子不在您的账号下");
		} else if (serial == null || serial.isEmpty()) {
			return SchoolWeb.refusal("请输入手表序列号");
		}
		Watch watch = null;
		for (Watch known : watches) {
			if (update && known.watchid == parseInt(params.get("watchid")) && known.parentJid.equals(jid)) {
				watch = known;
			} else if (known.serialno.equals(serial)) {
				return SchoolWeb.refusal("该手表已被绑定");
			}
		}
		if (update && watch == null) {
			return SchoolWeb.refusal("手表不存在");
		} else if (!update) {
			watch = new Watch(nextWatch++, jid);
			watches.add(watch);
		}
		watch.serialno = serial;
		watch.telephoneno = params.get("telephoneno");
		watch.nickname = params.get("nickname");
		watch.userid = child.userid;
		watch.watchtype = params.get("watchtype");
		return SchoolWeb.success(null);
	}

	/** The watches' server: their settings (getManyPhoneConfig, setManyPhoneConfig, searchLbs, setLbs). */
	private synchronized JsonObject security(HttpExchange exchange, Map<String, String> params) {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.indexOf(SECURITY) + SECURITY.length());
		Watch watch = null;
		for (Watch known : watches) {
			if (known.serialno.equals(params.get("serialNumber"))) {
				watch = known;
			}
		}
		if (watch == null) {
			return SchoolWeb.refusal("手表不存在");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "true");
		if (action.equals("getManyPhoneConfig")) {
			JsonObject data = new JsonObject();
			data.addProperty("deviceType", watch.deviceType);
			data.addProperty("serialNumber", watch.serialno);
			data.addProperty("buttonNo1", watch.buttonNo1);
			data.addProperty("buttonNo2", watch.buttonNo2);
			data.addProperty("sosNo", watch.sosNo);
			data.addProperty("listenNo", watch.listenNo);
			data.addProperty("workMode", watch.workMode);
			reply.add("data", data);
		} else if (action.equals("setManyPhoneConfig")) {
			watch.deviceType = valueOr(params.get("deviceType"), watch.deviceType);
			watch.buttonNo1 = valueOr(params.get("buttonNo1"), watch.buttonNo1);
			watch.buttonNo2 = valueOr(params.get("buttonNo2"), watch.buttonNo2);
			watch.sosNo = valueOr(params.get("sosNo"), watch.sosNo);
			watch.listenNo = valueOr(params.get("listenNo"), watch.listenNo);
		} else if (action.equals("searchLbs")) {
			JsonObject data = new JsonObject();
			data.addProperty("state", "1");
			data.addProperty("gps", watch.gps);
			data.addProperty("lbs", watch.lbs);
			reply.add("data", data);
		} else if (action.equals("setLbs")) {
			String lbs = params.get("lbs");
			String gps = params.get("gps");
			if (!"0".equals(lbs) && !"1".equals(lbs)) {
				return SchoolWeb.refusal("定位模式错误");
			}
			watch.lbs = lbs;
			if ("0".equals(lbs)) {
				if (!List.of("10", "300", "600").contains(gps)) {
					return SchoolWeb.refusal("定位间隔错误");
				}
				watch.gps = gps;
			}
			reply.addProperty("data", watch.serialno);
		} else {
			return SchoolWeb.refusal("no such action: " + action);
		}
		return reply;
	}

	private static String valueOr(String value, String old) {
		return value == null ? old : value;
	}

	interface SignedAction {
		JsonObject handle(Map<String, String> params);
	}

	/** Opens a signed post ({@link SchoolWeb#signed}) whose bytalkjid must be the bare jid itself. */
	JsonObject signed(Map<String, String> form, SignedAction action) {
		return SchoolWeb.signed(form, school::byJid, (sender, params) -> action.handle(params));
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + body + "</body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A null page is one the data doesn't hold. */
	private static void html(HttpExchange exchange, String page) throws IOException {
		if (page == null) {
			SchoolWeb.send(exchange, 404, "text/html; charset=UTF-8", "<html><body>404</body></html>".getBytes(
					StandardCharsets.UTF_8));
		} else {
			SchoolWeb.send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}
}
