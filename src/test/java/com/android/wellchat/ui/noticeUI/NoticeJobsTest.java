/*
 * Each test starts its own AppSession, with setUp adding two parent accounts to its school;
 * tearDown disconnects the extra chat clients before closing the session. On the receiving side,
 * headlines opens one client per account whose collector gathers only headline messages, and
 * received turns the next one into a NoticeModel. What receivers send back (read receipts and
 * answers) and what others send to the app go to the server's web part through session.post in
 * answer and send. Screens are reached through the new button (openFromNew), chat tab pages
 * (noticesPage, tap) and AppSession.follow, with views found by fragment type or row text.
 */
package com.android.wellchat.ui.noticeUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ChatAfficheListActivity;
import com.android.wellchat.ui.activity.ChatNotificationActivity;
import com.android.wellchat.ui.activity.HomeworkNotificationActivity;
import com.android.wellchat.ui.activity.HomeworkNotificationListActivity;
import com.android.wellchat.ui.activity.HomeworkSendToTreeActivity;
import com.android.wellchat.ui.activity.LabelMotifyActivity;
import com.android.wellchat.ui.mainUI.ChatAfficheFragment;
import com.android.wellchat.ui.mainUI.ChatNotificationFragment;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.data.bean.ContactDataField;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.noticeLogic.MsgNoticeExtentionClientNew;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticesClientTextFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.School;

/**
 * Notices and homework against the school server's stand-in. The app runs one account; the other
 * side of each job is a second client on the chat server (parsing with the app's own notice
 * extension classes) that posts to the web part what the app posts.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest
{
	/**
	 * A new session per test; setUp adds two parent accounts to this session's school before each
	 * test.
	 */
	private AppSession session;
	/**
	 * Clients opened by headlines, added before they connect, so tearDown disconnects each even if
	 * login failed.
	 */
	private final List<XMPPConnection> clients = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception
	{
		session = AppSession.start();
		School school = session.server.school();
		// Two more parents among the class's students (学生组), with parent1.
		school.addAccount("parent2@school1", "123456", "20002", "刘洋家长", 4);
		// The third argument is the chat user these parents log in as, as in headlines("20002")
		// and answer("20002", ...).
		school.addAccount("parent3@school1", "123456", "20003", "陈晨家长", 4);
	}

	@After
	public void tearDown()
	{
		for (XMPPConnection client : clients)
		{
			AppSession.disconnect(client);
		}
		session.close();
	}

	@Test
	public void aTeacherSendsANoticeAndHomeworkThatTheReceiversOpenAndSeesTheReadsAndReplies() throws Exception
	{
		// The collectors are made before the teacher logs in and sends, so notices and receipts
		// sent later all reach them.
		PacketCollector teacher2 = headlines("10002");
		PacketCollector parent2 = headlines("20002");
		PacketCollector parent3 = headlines("20003");
		MainActivity main = session.loginToMain("teacher1@school1", "123456");

		// Notice: the main screen's new button, the notice overview's "new" item, the class's
		// students and the teachers as recipients.
		ChatNotificationActivity notices = openFromNew(main, 0, ChatNotificationActivity.class);
		AppSession.clickMenu(notices, "新建");
		NotificationNew create = AppSession.follow(notices, NotificationNew.class);
		chooseRecipients(create, true);
		// An empty body is refused before anything is posted.
		AppSession.clickMenu(create, "发送");
		// The first send tap has no body, so only the toast is checked.
		assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.notice_body)).setText("明天上午九点开家长会");
		// The refused send tap counts as the last tap, and the next one must come more than 800 ms
		// later; 900 ms gives the margin.
		Thread.sleep(900); // past the double-tap guard
		AppSession.clickMenu(create, "发送");
		// Waits until the new-notice screen finishes after sending.
		AppSession.idleUntil(() -> create.isFinishing());

		// One notice reaches all three accounts with the same id: parent2 and parent3 through the
		// students group, and 10002 through the teachers' unit.
		NoticeModel notice2 = received(parent2, "明天上午九点开家长会");
		NoticeModel notice3 = received(parent3, "明天上午九点开家长会");
		assertEquals(notice2.getId(), notice3.getId());
		NoticeModel notice10002 = received(teacher2, "明天上午九点开家长会");
		assertEquals(notice2.getId(), notice10002.getId());
		// They open it (the read receipt) and answer, as the notice's screen posts them.
		answer("20002", notice2, "0", "");
		// Each account answers in a different mode ("0", "2", "1"), so the yes, no and else counts
		// each end at 1; the "2" answer with a comment shows below as ELSE.
		answer("20003", notice3, "2", "孩子生病请假");
		answer("10002", notice10002, "1", "");

		// Homework: the homework overview's "new" item, a subject, the class's students.
		HomeworkNotificationActivity homeworks = openFromNew(main, 1, HomeworkNotificationActivity.class);
		// Same flow as for the notice, on the homework overview opened from the new button's
		// second item.
		AppSession.clickMenu(homeworks, "新建");
		NotificationNewHomework homework = AppSession.follow(homeworks, NotificationNewHomework.class);
		// The subject row starts the subject picker for a result. The test builds that picker from
		// the same intent, taps its third subject and hands its result code and intent back, as
		// the system would on return.
		homework.findViewById(R.id.homework_LinearLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(homework).getNextStartedActivityForResult();
		HomeworkSendToTreeActivity subjects = Robolectric.buildActivity(HomeworkSendToTreeActivity.class, pick.intent).setup().get();
		ListView subjectList = (ListView) subjects.findViewById(R.id.subject_lv);
		subjectList.performItemClick(subjectList.getChildAt(2), 2, 2);
		shadowOf(homework).receiveResult(pick.intent, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
		// Without teachers only the students group is chosen, so the choice ends in "(3)".
		// chooseRecipients already slept past the tap guard, so send needs no extra wait here.
		chooseRecipients(homework, false);
		((EditText) homework.findViewById(R.id.notice_body)).setText("练习册第12页");
		AppSession.clickMenu(homework, "发送");
		AppSession.idleUntil(() -> homework.isFinishing());
		// The body travels as "homework__", the subject, "__", then the text: subject 语文 and text
		// 练习册第12页 give homework__语文__练习册第12页.
		NoticeModel homework2 = received(parent2, "homework__语文__练习册第12页");
		assertEquals("homework__语文__练习册第12页", received(parent3, "homework__语文__练习册第12页").getBody());
		// Only parent2 reads and answers the homework.
		answer("20002", homework2, "1", "");

		// The sender's statistics: the main screen's notices page lists the sent notices.
		ExpandableListView list = noticesPage(main);
		// On the sender's notices page group 1 holds the sent items, and it must show both the
		// notice and the homework.
		AppSession.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
		list.expandGroup(1);
		AppSession.idle();
		// The row is found by its text and tapped at its flat list position.
		View child = row(list, "明天上午九点开家长会");
		int row = list.getPositionForView(child);
		list.performItemClick(child, row, row);
		SendDetailsActivity details = AppSession.follow(main, SendDetailsActivity.class);
		TextView readCount = (TextView) details.findViewById(R.id.tv_readed_count);
		// The count fills in once the server replies: the three answer calls each posted a read
		// receipt, while parent1, still away, has not read, which leaves 3 of the 4 counted
		// receivers.
		AppSession.idleUntil(() -> "3".contentEquals(readCount.getText()));
		assertEquals("4", text(details, R.id.tv_rcvCount));
		assertEquals("1", text(details, R.id.yes_count));
		assertEquals("1", text(details, R.id.no_count));
		assertEquals("1", text(details, R.id.else_count));
		AppSession.clickMenu(details, "回复详情");
		ReplyDetailActivity replies = AppSession.follow(details, ReplyDetailActivity.class);
		ListView replyList = (ListView) replies.findViewById(R.id.reply_list);
		// The reply list has one row per receiver, four, matching tv_rcvCount.
		assertEquals(4, replyList.getAdapter().getCount());
		View answered = row(replyList, "陈晨家长");
		// The mode "2" answer shows as ELSE, with its comment as the row's info.
		assertEquals("ELSE", ((TextView) answered.findViewById(R.id.reply_content)).getText().toString());
		assertEquals("孩子生病请假", ((TextView) answered.findViewById(R.id.reply_info)).getText().toString());
		AppSession.logout(main);
		// The system ends the finished main screen; its pages (one instance each) go with it.
		session.main.pause().stop().destroy();

		// parent1 was away: both come at its login; it opens the notice, and its homework overview
		// counts the homework. A parent is offered neither a new notice nor a vote.
		main = session.loginToMain("parent1@school1", "123456");
		// Logging in as parent1 makes a new main screen, and both items it missed arrive at login
		// into group 0, the received ones.
		ExpandableListView received = noticesPage(main);
		AppSession.idleUntil(() -> received.getExpandableListAdapter().getChildrenCount(0) == 2);
		received.expandGroup(0);
		AppSession.idle();
		child = row(received, "明天上午九点开家长会");
		received.performItemClick(child, received.getPositionForView(child), 0);
		assertEquals("王老师", text(AppSession.follow(main, RCVDetailsActivity.class), R.id.tv_sender));
		HomeworkNotificationActivity parents = openFromNew(main, 1, HomeworkNotificationActivity.class);
		// The new button's dialog is still the latest one, and for a parent it holds only two
		// items.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		// The options menu is built into a RoboMenu by hand; it stays empty, so a parent gets no
		// "新建" item.
		Menu menu = new RoboMenu(parents);
		parents.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(0, menu.size());
		ExpandableListView overview = (ExpandableListView) parents.findViewById(R.id.elv_notices);
		overview.expandGroup(0);
		AppSession.idle();
		// The overview's received row is picked by its count text, here one homework.
		child = row(overview, "收到的消息（1）");
		overview.performItemClick(child, overview.getPositionForView(child), 0);
		HomeworkNotificationListActivity homeworkList = AppSession.follow(parents, HomeworkNotificationListActivity.class);
		ListView rows = (ListView) homeworkList.findViewById(R.id.lv_notices_show);
		// The list gets its adapter only after loading, so the wait covers both the adapter and
		// its single row.
		AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		// homework__语文__练习册第12页 is shown as the subject, a newline, then the text.
		assertEquals("语文\n练习册第12页", text(AppSession.follow(homeworkList, RCVDetailsActivity.class), R.id.tv_noticeBody));
	}

	@Test
	public void aNoticeSentToALabelReachesTheAccountsWithIt() throws Exception
	{
		PacketCollector parent2 = headlines("20002");
		PacketCollector parent3 = headlines("20003");
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// The label screen a contact's profile opens, for two parents.
		for (String jid : new String[] { "20002@school1", "20003@school1" })
		{
			// For each parent a LabelMotifyActivity is built with a field titled 标签 as PATH and
			// the contact's address as CONTACT; the label 家委会 is entered and submitted, and the
			// screen finishes when done.
			ContactDataField field = new ContactDataField();
			field.setTitle("标签");
			LabelMotifyActivity label = Robolectric.buildActivity(LabelMotifyActivity.class,
					new Intent(main, LabelMotifyActivity.class).putExtra("PATH", field).putExtra("CONTACT", jid)).setup().get();
			((EditText) label.findViewById(R.id.ed_contact_info)).setText("家委会");
			AppSession.clickMenu(label, label.getString(R.string.action_submit));
			AppSession.idleUntil(label::isFinishing);
		}

		ChatNotificationActivity notices = openFromNew(main, 0, ChatNotificationActivity.class);
		AppSession.clickMenu(notices, "新建");
		NotificationNew create = AppSession.follow(notices, NotificationNew.class);
		create.findViewById(R.id.notice_LinearLayout).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(create).getNextStartedActivityForResult();
		SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, choose.intent).setup().get();
		// The label page must then list one label, 家委会, shared by both contacts.
		select.findViewById(R.id.rb_label).performClick();
		AppSession.idle();
		View labels = fragment(select, LabelGroupFragment.class).getView();
		ListView labelList = (ListView) labels.findViewById(R.id.listView);
		AppSession.idleUntil(() -> labelList.getAdapter() != null && labelList.getAdapter().getCount() == 1);
		// One more idle after the count, so the row's views exist before row searches the view
		// tree.
		AppSession.idle();
		// Tapping the row's ll view selects the label, and submit returns the choice to the
		// new-notice screen.
		row(labels, "家委会").findViewById(R.id.ll).performClick();
		labels.findViewById(R.id.btn_submit).performClick();
		AppSession.idle();
		shadowOf(create).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The recipients text turns into the label's name once the result is handled.
		AppSession.idleUntil(() -> "家委会".contentEquals(((TextView) create.findViewById(R.id.notice_sendTo)).getText()));
		((EditText) create.findViewById(R.id.notice_body)).setText("周六家委会开会");
		Thread.sleep(900); // past the double-tap guard
		AppSession.clickMenu(create, "发送");
		AppSession.idleUntil(() -> create.isFinishing());
		// Both label holders get the same notice, with one id.
		assertEquals(received(parent2, "周六家委会开会").getId(), received(parent3, "周六家委会开会").getId());
	}

	@Test
	public void aParentReceivesANoticeAndHomeworkOpensThemAndReplies() throws Exception
	{
		// Collector for account 10002, which sends the items below and receives parent1's receipt
		// and reply.
		PacketCollector teacher = headlines("10002");
		// Sent while the parent is offline: the server keeps it for the next login.
		send("10002", "20001", "周五交春游回执");
		// parent1 logs in after the first notice was sent, so that notice arrives from the server
		// at login.
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// The main screen's notices page lists what comes in, unread.
		ExpandableListView list = noticesPage(main);
		// The homework is sent while parent1 is online; group 0 then holds both items.
		send("10002", "20001", "homework__数学__口算练习第3页");
		AppSession.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		// The chat tab counts the unread notices.
		TextView badge = (TextView) main.findViewById(R.id.tab_chat).findViewById(R.id.tv_badge);
		// The badge counts the two unread items.
		AppSession.idleUntil(() -> "2".contentEquals(badge.getText()));
		list.expandGroup(0);
		AppSession.idle();
		View row = row(list, "周五交春游回执");
		// An unopened row is flagged 未读.
		assertEquals("未读", ((TextView) row.findViewById(R.id.tv_msg_flag)).getText().toString());
		list.performItemClick(row, list.getPositionForView(row), 0);
		RCVDetailsActivity notice = AppSession.follow(main, RCVDetailsActivity.class);
		assertEquals("李老师", text(notice, R.id.tv_sender));
		assertEquals("周五交春游回执", text(notice, R.id.tv_noticeBody));
		// Opening it sends the read receipt to the sender.
		Message read = (Message) teacher.nextResult(10000);
		// The first headline back to 10002 is the read receipt, sent when the notice opened;
		// nextResult waits up to 10 seconds for it.
		assertEquals("MSG_MIME_READ", read.getBody());
		// The yes button plus a text: the notice shows the reply as 我的回复：同意, a newline, then the
		// text, and 10002 receives it as MSG_MIME_REPLAY from parent1.
		notice.findViewById(R.id.rb_reply_yes).performClick();
		((EditText) notice.findViewById(R.id.et_reply)).setText("已填好");
		notice.findViewById(R.id.btn_reply).performClick();
		AppSession.idleUntil(() -> notice.findViewById(R.id.tv_reply_state).getVisibility() == View.VISIBLE);
		assertEquals("我的回复：同意\n已填好", text(notice, R.id.tv_reply_state));
		Message reply = (Message) teacher.nextResult(10000);
		assertEquals("MSG_MIME_REPLAY", reply.getBody());
		assertTrue(reply.getFrom().startsWith("20001@"));

		// Homework shows its subject above its text.
		row = row(list, "homework__数学__口算练习第3页");
		list.performItemClick(row, list.getPositionForView(row), 0);
		RCVDetailsActivity homework = AppSession.follow(main, RCVDetailsActivity.class);
		assertEquals("数学\n口算练习第3页", text(homework, R.id.tv_noticeBody));

		// A long press on a row deletes the notice, once confirmed.
		row = row(list, "周五交春游回执");
		// The long-click listener is called directly, as a long press would call it; confirming
		// removes the notice from the list and from the database, leaving only the homework.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, new NoticeMsgDB(main, null).queryRCVOnlyOrderByTime().size());
	}

	@Test
	public void aParentOpensAnOfficeNoticeAndVotes() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// Posts an office notice with a vote for parent1; the server's JSON answer carries its
		// msgid.
		String sent = session.post("officeNoticeAction!send", "items", "20001", "title", "春游报名", "msgtype", "NEED_REPLY_VOTE",
				"body", "周五春游，是否参加？", "nickname", "教务处", "options", "参加,不参加");
		// Keeps only the msgid value: {"status":"true","msgid":"abc"} gives abc. With no match the
		// whole answer is kept, and since "." skips line breaks a multi-line answer is not
		// reduced.
		String id = sent.replaceAll(".*\"msgid\":\"([^\"]+)\".*", "$1");
		// The chat tab's middle page lists the office's notices.
		View indicator = main.findViewById(R.id.title_indicator);
		// A tap at half the indicator's width picks the middle page title, where noticesPage taps
		// at five sixths for the third.
		tap(indicator, indicator.getWidth() / 2f);
		AppSession.idle();
		ListView list = (ListView) fragment(main, ChatAfficheFragment.class).getView().findViewById(R.id.lv_notices_show);
		AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		AppSession.idle();
		View row = row(list, "周五春游，是否参加？");
		// The body and the office's nickname 教务处 are in the same row.
		assertEquals(row, row(list, "教务处"));
		list.performItemClick(row, list.getPositionForView(row), 0);
		OfficeDetailActivity detail = AppSession.follow(main, OfficeDetailActivity.class);
		// Opening it calls the notice's read URL; its vote item then offers the options.
		AppSession.idleUntil(() -> session.post("officeNoticeAction!select", "id", id).contains("\"reads\":{\"20001\""));
		AppSession.idleUntil(() -> detail.findViewById(R.id.btn_notice_vote).getVisibility() == View.VISIBLE);
		// The vote item opens a dialog with the two options; index 1 is 不参加, which is then
		// confirmed.
		AppSession.clickMenu(detail, "vote");
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choose.getListView().getAdapter().getCount());
		choose.getListView().performItemClick(null, 1, 1);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idleUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server must have stored parent1's vote as 不参加.
		assertTrue(session.post("officeNoticeAction!select", "id", id).contains("\"votes\":{\"20001\":\"不参加\"}"));
		// The notice overview counts it among the web notices (homework, noticetype 10, apart).
		ExpandableListView overview = (ExpandableListView) openFromNew(main, 0, ChatNotificationActivity.class).findViewById(R.id.elv_notices);
		// In the notice overview the office notice is counted under WEB通知.
		overview.expandGroup(0);
		AppSession.idle();
		assertEquals("收到的消息（1）", ((TextView) row(overview, "WEB通知").findViewById(R.id.tv_child_count)).getText().toString());

		// A plain (NORMAL) office notice opens as a card, its text only.
		session.post("officeNoticeAction!send", "items", "20001", "title", "代金券", "msgtype", "NORMAL", "body", "书店代金券已到账",
				"nickname", "教务处");
		// A second, NORMAL notice joins the list, which then has two rows.
		AppSession.idleUntil(() -> list.getAdapter().getCount() == 2);
		AppSession.idle();
		row = row(list, "书店代金券已到账");
		list.performItemClick(row, list.getPositionForView(row), 0);
		CardDetailActivity card = AppSession.follow(main, CardDetailActivity.class);
		// The card shows the body followed by a newline.
		assertEquals("书店代金券已到账\n", text(card, R.id.notice_content));
	}

	@Test
	public void anOfficeNoticeWithAnEmptyTypeIsListedAsAWebNotice() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// The office left the type empty: the notice's reply URL ends in "noticetype=".
		session.post("officeNoticeAction!send", "items", "20001", "title", "春游报名", "msgtype", "NEED_REPLY_VOTE",
				"body", "周五春游，是否参加？", "nickname", "教务处", "options", "参加,不参加", "noticetype", "");
		// Waits until the app has stored the office notice, as read through OfficeNoticeQuery.
		AppSession.idleUntil(() -> new OfficeNoticeQuery(main, null).findAlls().size() == 1);
		ExpandableListView homework = (ExpandableListView) openFromNew(main, 1, HomeworkNotificationActivity.class).findViewById(R.id.elv_notices);
		homework.expandGroup(0);
		AppSession.idle();
		// With the empty type the notice is not counted as web homework (0); it is counted as a
		// web notice (1) below.
		assertEquals("收到的消息（0）", ((TextView) row(homework, "WEB作业").findViewById(R.id.tv_child_count)).getText().toString());
		ChatNotificationActivity notices = openFromNew(main, 0, ChatNotificationActivity.class);
		ExpandableListView overview = (ExpandableListView) notices.findViewById(R.id.elv_notices);
		overview.expandGroup(0);
		AppSession.idle();
		View web = row(overview, "WEB通知");
		assertEquals("收到的消息（1）", ((TextView) web.findViewById(R.id.tv_child_count)).getText().toString());
		int position = overview.getPositionForView(web);
		// Tapping the WEB通知 row opens ChatAfficheListActivity, whose list must show the notice;
		// row throws AssertionError if it is missing.
		overview.performItemClick(web, position, position);
		ListView list = (ListView) AppSession.follow(notices, ChatAfficheListActivity.class).findViewById(R.id.lv_notices_show);
		AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		row(list, "周五春游，是否参加？");
	}

	/** The main screen's new button and its item (0 the notices, 1 the homework). */
	private static <T extends Activity> T openFromNew(MainActivity main, int item, Class<T> screen)
	{
		// Taps the new button, picks the item from the dialog it opens and takes up the started
		// screen.
		main.findViewById(R.id.btn_main_new).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return AppSession.follow(main, screen);
	}

	/**
	 * The recipient pages: the class's students group (three parents) and, with teachers, the
	 * teachers' unit, submitted; the screen shows the choice.
	 */
	private static void chooseRecipients(Activity create, boolean teachers) throws Exception
	{
		create.findViewById(R.id.notice_LinearLayout).performClick();
		// The recipients row starts SelectContactsActivity for a result; the test builds it from
		// that intent and keeps its controller so it can be destroyed below.
		ShadowActivity.IntentForResult choose = shadowOf(create).getNextStartedActivityForResult();
		ActivityController<SelectContactsActivity> selecting = Robolectric.buildActivity(SelectContactsActivity.class, choose.intent).setup();
		SelectContactsActivity select = selecting.get();
		View students = fragment(select, StudentGroupFragment.class).getView();
		// Tapping the group's avatar selects the whole 学生组.
		row(students, "学生组").findViewById(R.id.avatar).performClick();
		// A look at another page and back keeps the choice.
		select.findViewById(teachers ? R.id.rb_teacher : R.id.rb_label).performClick();
		AppSession.idle();
		if (teachers)
		{
			// With teachers the 教师 unit on the teacher page is selected too.
			row(fragment(select, TeacherGroupFragment.class).getView(), "教师").findViewById(R.id.avatar).performClick();
		}
		select.findViewById(R.id.rb_student).performClick();
		AppSession.idle();
		// The student page's view is looked up again after coming back to it, and its submit
		// returns the choice.
		students = fragment(select, StudentGroupFragment.class).getView();
		students.findViewById(R.id.btn_submit).performClick();
		AppSession.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(create).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The system ends the finished screen, and with it its pages' receivers.
		selecting.pause().stop().destroy();
		final TextView sendTo = (TextView) create.findViewById(R.id.notice_sendTo);
		// With teachers the text ends in 教师(4), without them in (3).
		AppSession.idleUntil(() -> sendTo.getText().toString().endsWith(teachers ? "教师(4)" : "(3)"));
		// The send item takes a tap within 800 ms of the last one for a double tap and drops it.
		Thread.sleep(900);
	}

	/** A second client on the chat server, collecting the headlines (notices) sent to an account. */
	private PacketCollector headlines(String jid) throws Exception
	{
		// Connects to the session server's local XMPP port with the school's domain, TLS off and
		// no automatic reconnect.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", session.server.xmppPort(),
				session.server.school().domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection client = new XMPPConnection(config);
		clients.add(client);
		client.connect();
		client.login(jid, "123456", "phone");
		// Only headline messages are collected; notices, receipts and replies all come as that
		// type here.
		return client.createPacketCollector(new MessageTypeFilter(Message.Type.headline));
	}

	/** The next notice the client got, read by the app's own notice classes. */
	private static NoticeModel received(PacketCollector collector, String body)
	{
		// Waits up to 10 seconds for the next headline; a missing one fails with "no notice".
		Message message = (Message) collector.nextResult(10000);
		assertNotNull("no notice", message);
		// The extension with element x and namespace zhg:xmpp:notice must have been parsed as
		// MsgNoticeExtentionClientNew.
		MsgNoticeExtentionClientNew notice = (MsgNoticeExtentionClientNew) message.getExtension("x", "zhg:xmpp:notice");
		assertNotNull(notice);
		// The model comes from the app's own factory, so body, sender nickname and mime type are
		// read as the app reads them; these checks fit only text notices from teacher1.
		NoticeModel model = new NoticesClientTextFactory().createNoticeModel(message);
		assertEquals(body, model.getBody());
		assertEquals("王老师", model.getFromNickName());
		assertEquals("MSG_MIME_TEXT", model.getMimeType());
		return model;
	}

	/** What a receiver's notice screen posts: the read receipt on opening, then the answer. */
	private void answer(String jid, NoticeModel notice, String mode, String comment) throws Exception
	{
		// sender is the full address built from the user part; from is the user part of the
		// notice's sender, such as 10001 from 10001@ and the domain, and is used as the items to
		// answer.
		String sender = jid + "@" + session.server.school().domain;
		String from = notice.getFromJID().substring(0, notice.getFromJID().indexOf('@'));
		// The read receipt (type 98) goes first, then the answer (type 99) with its mode and
		// comment; each must come back with "status":"true".
		assertTrue(session.post("sendMessageAction", "sender", sender, "nickname", jid, "items", from, "type", "98", "body", "MSG_MIME_READ", "msgid",
				notice.getId()).contains("\"status\":\"true\""));
		assertTrue(session.post("sendMessageAction", "sender", sender, "nickname", jid, "items", from, "type", "99", "body", "MSG_MIME_REPLAY", "msgid",
				notice.getId(), "replymodel", mode, "comment", comment).contains("\"status\":\"true\""));
	}

	/** The main screen's chat tab, on its third page (a tap on the page titles): the notices. */
	private static ExpandableListView noticesPage(MainActivity main)
	{
		View indicator = main.findViewById(R.id.title_indicator);
		// x at five sixths of the width: for an indicator 600 pixels wide that is 500, the centre
		// of the right third.
		tap(indicator, indicator.getWidth() * 5 / 6f);
		AppSession.idle();
		return (ExpandableListView) fragment(main, ChatNotificationFragment.class).getView().findViewById(R.id.elv_notices);
	}

	/** A text notice as another account's notice screen posts it. */
	private void send(String from, String to, String body) throws Exception
	{
		// Always sent under the nickname 李老师 with type 0, to the user part given in items; the
		// server must answer "status":"true".
		assertTrue(session.post("sendMessageAction", "sender", from + "@" + session.server.school().domain, "nickname", "李老师",
				"items", to, "body", body, "type", "0").contains("\"status\":\"true\""));
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap at x on a view, as a finger would. */
	private static void tap(View view, float x)
	{
		// Down and up at the same point, at half the view's height, 50 ms apart, which is well
		// short of a long press.
		long now = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type)
	{
		// The fragments are copied so child fragments can be appended during the walk, which makes
		// this a breadth-first search over every nesting level that returns the first match.
		List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++)
		{
			Fragment fragment = all.get(i);
			// isInstance is false for null entries, so they are passed over.
			if (type.isInstance(fragment))
			{
				return type.cast(fragment);
			}
			if (fragment != null && fragment.getChildFragmentManager().getFragments() != null)
			{
				all.addAll(fragment.getChildFragmentManager().getFragments());
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The shown row of a list with the given text. */
	private static View row(View page, String name)
	{
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT collects views whose text contains name, ignoring case; the exact
		// match is checked below.
		page.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		for (View text : found)
		{
			View row = text;
			// Climbs from the text view to the direct child of the nearest AdapterView, which is
			// the row.
			while (!(row.getParent() instanceof AdapterView))
			{
				row = (View) row.getParent();
			}
			// A row counts only if it is visible and its text equals name exactly, so a longer
			// text that merely contains name is skipped.
			if (row.getVisibility() == View.VISIBLE && name.contentEquals(((TextView) text).getText()))
			{
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
