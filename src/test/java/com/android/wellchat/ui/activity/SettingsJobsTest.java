/*
 * Covers the settings screens, the timetable and a child's watch configuration for accounts logged
 * in through the session. Most tests open the settings fragment with AppSession.openSettings,
 * click a row, follow the started screen and check what is stored on the device or on the server.
 * The chat test seeds the server through session.post, reads local chat history through the DAO in
 * chatHistory, and reads notices through NoticeMsgDB. The timetable and watch screens are built
 * directly with Robolectric from the intents their own factories create.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ShadowSelfOrderedBroadcastReceiver;
import com.android.wellchat.table.TimeTablesActivity;
import com.android.wellchat.tableview.TableTextView;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.PreferencesManager;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, the timetable and a child's watch, for an account logged in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest
{
	private AppSession session;

	@Before
	public void setUp() throws Exception
	{
		session = AppSession.start();
	}

	@After
	public void tearDown()
	{
		session.close();
	}

	@Test
	public void theSoundSettingsAreKept() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		BaseMainFragment settings = AppSession.openSettings(main);
		settings.findViewById(R.id.view_new_message_alert).performClick();
		MsgNotifySoundSettingActivity sound = AppSession.follow(settings, MsgNotifySoundSettingActivity.class);
		// Both options start switched on for a new login, so each click below turns one off.
		assertTrue(((CheckBox) sound.findViewById(R.id.cb_sound)).isChecked());
		assertTrue(((CheckBox) sound.findViewById(R.id.cb_vibrate)).isChecked());
		sound.findViewById(R.id.cb_sound).performClick();
		sound.findViewById(R.id.cb_vibrate).performClick();
		// The screen is closed and opened again, so the assertions below read what was stored and
		// not the checkboxes' state in memory.
		sound.finish();

		settings.findViewById(R.id.view_new_message_alert).performClick();
		MsgNotifySoundSettingActivity again = AppSession.follow(settings, MsgNotifySoundSettingActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_vibrate)).isChecked());
		// With sound off, the sound name shows the resource text for no sound.
		assertEquals(again.getString(R.string.notify_sound_none), ((TextView) again.findViewById(R.id.tv_sound_name)).getText().toString());
	}

	@Test
	@Config(shadows = ShadowSelfOrderedBroadcastReceiver.class)
	public void chatHistoryIsClearedAndSyncedFromTheServer() throws Exception
	{
		// 李老师 writes while the parent is away; the message also goes into the server's history.
		session.post("sendMessage", "sender", "10002@chat-service.example", "nickname", "李老师", "receiver",
				"20001@chat-service.example", "messagetype", "1", "type", "0", "body", "下午三点来接孩子");
		// Sent through a different action with an items list; the wait below expects it among the
		// received notices and not in the chat history.
		session.post("sendMessageAction", "sender", "10002@chat-service.example", "nickname", "李老师", "items", "20001", "body",
				"周五交春游回执", "type", "0");
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// Clearing must wait until the offline chat message and the notice have both arrived, or
		// they could land after the clear.
		AppSession.idleUntil(() -> chatHistory().size() == 1 && new NoticeMsgDB(main, null).queryRCVOnlyOrderByTime().size() == 1);
		BaseMainFragment settings = AppSession.openSettings(main);
		settings.findViewById(R.id.mine_relayout_clear_record).performClick();
		ClearHistoryActivity clear = AppSession.follow(settings, ClearHistoryActivity.class);
		clear.findViewById(R.id.clear_chat).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertEquals(clear.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		// Only chat messages are cleared; the notices are checked separately further down.
		assertTrue(chatHistory().isEmpty());

		Thread.sleep(900); // past the double-tap guard
		settings.findViewById(R.id.mine_relayout_sync_record).performClick();
		SyncHistoryActivity sync = AppSession.follow(settings, SyncHistoryActivity.class);
		sync.findViewById(R.id.tv_sync).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends when the latest alert shows the sync success text, which appears only
		// after the history has been downloaded.
		AppSession.idleUntil(() -> sync.getString(R.string.sync_success)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Oldest first, as chatHistory orders them: three messages from the server's history, then
		// the one posted before login.
		assertEquals(List.of("张明今天上课很认真。", "谢谢王老师！", "明天春游，请带好水壶。", "下午三点来接孩子"), chatHistory());

		// A notice deleted on the phone comes back with the notices' sync.
		NoticeMsgDB notices = new NoticeMsgDB(main, null);
		// Removes the first received notice in time order from the device only; the server still
		// holds it.
		notices.delete(notices.queryRCVOnlyOrderByTime().get(0).getId());
		settings.findViewById(R.id.mine_relayout_sync_notice).performClick();
		SyncNoticeHistoryActivity noticeSync = AppSession.follow(settings, SyncNoticeHistoryActivity.class);
		// The double-tap guard also applies to this screen's sync button.
		Thread.sleep(900); // past the double-tap guard
		noticeSync.findViewById(R.id.tv_sync).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		// Taken right after confirming so the wait below tracks the progress dialog itself and not
		// a later one.
		Dialog syncing = ShadowDialog.getLatestDialog();
		AppSession.idleUntil(() -> !syncing.isShowing());
		assertEquals(noticeSync.getString(R.string.sync_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("周五交春游回执", notices.queryRCVOnlyOrderByTime().get(0).getBody());
	}

	@Test
	public void privacyIsSavedOnTheServer() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		BaseMainFragment settings = AppSession.openSettings(main);
		settings.findViewById(R.id.mine_relayout_privacy).performClick();
		PrivacySettingActivity privacy = AppSession.follow(settings, PrivacySettingActivity.class);
		CheckBox open = (CheckBox) privacy.findViewById(R.id.cb_privacy);
		// Checked is the default; clicking it is expected to save the privacy value "1".
		assertTrue(open.isChecked());
		open.performClick();
		// The preference changes only after the server accepts the change, so the wait ends once
		// the round trip is done; the extra idle lets the checkbox update.
		AppSession.idleUntil(() -> "1".equals(PreferencesManager.getInstance().getPrivacySetting()));
		AppSession.idle();
		assertFalse(open.isChecked());
		// Reading the account check back from the server shows the value was stored there and not
		// just on the phone.
		assertTrue(checkAccount("parent1@school1").contains("\"privacy\":\"1\""));
	}

	@Test
	public void theTimetableShowsTheWeekOfTheChildsClass() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// Built from the factory's intent after login, since the timetable is loaded for the
		// logged-in account.
		TimeTablesActivity table = Robolectric.buildActivity(TimeTablesActivity.class, TimeTablesActivity.createIntent(main)).setup().get();
		LinearLayout monday = (LinearLayout) table.findViewById(R.id.weekPanel_1);
		// The day panels are filled only when the timetable has loaded; before that Monday has no
		// children.
		AppSession.idleUntil(() -> monday.getChildCount() > 0);
		assertEquals("一年级一班的课程表", ((TextView) table.findViewById(R.id.table_title_tv)).getText().toString());
		assertEquals("周一", ((TextView) ((LinearLayout) table.findViewById(R.id.weekName_1)).getChildAt(0)).getText().toString());
		assertEquals("语文", FindScreens.first(monday, TableTextView.class).getText().toString());
		assertTrue(FindScreens.withText(table.findViewById(R.id.weekPanel_3), "班会") != null);
		// The section column shows each period's time range in that format.
		assertTrue(FindScreens.withText(table.findViewById(R.id.sections), "(08:00~08:40)") != null);
	}

	@Test
	public void aTeachersTimetableHoldsOnlyTheirLessons() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		TimeTablesActivity table = Robolectric.buildActivity(TimeTablesActivity.class, TimeTablesActivity.createIntent(main)).setup().get();
		LinearLayout wednesday = (LinearLayout) table.findViewById(R.id.weekPanel_3);
		AppSession.idleUntil(() -> wednesday.getChildCount() > 0);
		assertEquals("王老师的课表", ((TextView) table.findViewById(R.id.table_title_tv)).getText().toString());
		assertTrue(FindScreens.withText(wednesday, "语文") != null);
		assertTrue(FindScreens.withText(wednesday, "一班") != null);
		// A lesson missing from this teacher's Wednesday shows the timetable holds only their own
		// lessons.
		assertTrue(FindScreens.withText(wednesday, "数学") == null);
	}

	@Test
	public void aWatchsLocatingIntervalIsSaved() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// Watch id, child, class, phone, ids and the switch flag are passed in the intent; the
		// same intent is reused below to reopen the screen.
		Intent intent = PersonalSettingNumberWatchConfigActivity.crateIntent(main, "W100200300", "张明", "一年级一班",
				"13800001111", "30001", "1", true);
		PersonalSettingNumberWatchConfigActivity watch = Robolectric.buildActivity(PersonalSettingNumberWatchConfigActivity.class, intent)
				.setup().get();
		RadioButton fiveMinutes = (RadioButton) watch.findViewById(R.id.five_fenzhong);
		// The five-minute button is checked only once the saved settings have arrived, so the wait
		// doubles as a loading wait.
		AppSession.idleUntil(fiveMinutes::isChecked);
		assertTrue(((CompoundButton) watch.findViewById(R.id.gps_switch)).isChecked());
		watch.findViewById(R.id.ten_fenzhong).performClick();
		AppSession.clickMenu(watch, watch.getString(R.string.ac_common_submit));
		// The server's confirmation arrives as a toast; it must be seen before reopening, or the
		// reopened screen could load the old interval.
		AppSession.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		PersonalSettingNumberWatchConfigActivity again = Robolectric.buildActivity(PersonalSettingNumberWatchConfigActivity.class, intent)
				.setup().get();
		// A new screen loads the interval from the same source, so ten minutes checked shows the
		// change was saved.
		AppSession.idleUntil(((RadioButton) again.findViewById(R.id.ten_fenzhong))::isChecked);
	}

	/** The bodies of the chat messages kept for this account, oldest first. */
	private static List<String> chatHistory()
	{
		List<String> bodies = new ArrayList<String>();
		// Selects the messages whose receiving JID is the logged-in account's and orders them by
		// timestamp, keeping only the bodies.
		for (MessageModel message : MessageModelDaoImpl.query(new Property[] { MessageModelDao.Properties.ToJID },
				new String[] { AccountManager.getInstance().getSelfJID() }, MessageModelDao.Properties.TimeStamp, false))
		{
			bodies.add(message.getBody());
		}
		return bodies;
	}

	/** The server's account check for the login name, as the app posts it. */
	private String checkAccount(String login) throws Exception
	{
		// Posts the same action and fields the app uses at login, with every test account's shared
		// password; the reply is the raw response text.
		return session.post("bytalkLoginAction!checkAccount", "loginname", login, "loginpwd", "123456");
	}

}
