/*
 * Drives the logged-in main screen under Robolectric. Each test logs in through
 * session.loginToMain, taps tabs, menu rows and list rows, and then idles the main looper until
 * the expected screen, badge or list row appears. shownTab finds the current page as the visible
 * fragment in fl_main_content, because MainActivity.changeTab hides the other tab fragments
 * instead of removing them. Drawer checks call frames first, since a drawer moves only while it is
 * drawn. Connections made by other() are kept in others so that tearDown closes them.
 */
package com.android.wellchat.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ShadowSelfOrderedBroadcastReceiver;
import com.android.wellchat.ui.activity.ChangedPwdActivity;
import com.android.wellchat.ui.activity.ClearHistoryActivity;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.android.wellchat.ui.activity.LoginActivity;
import com.android.wellchat.ui.activity.LoginAnimActivity;
import com.android.wellchat.ui.activity.MemberActivity;
import com.android.wellchat.ui.activity.MsgNotifySoundSettingActivity;
import com.android.wellchat.ui.activity.OfflineActivity;
import com.android.wellchat.ui.activity.SimpleBrowserActivity;
import com.android.wellchat.ui.activity.SyncHistoryActivity;
import com.android.wellchat.ui.activity.TrainActivity;
import com.android.wellchat.ui.activity.WebAppListActivity;
import com.android.wellchat.ui.chatUI.ChatSingleActivity;
import com.braratia.timevalley.ui.activity.Class_ChooseClassActivity;
import com.braratia.timevalley.ui.activity.HomeAlbumActivity;
import com.braratia.votesdk.ui.activity.VotesListActivity;
import com.elviria.moments.AC_FriendMoments;
import com.handmark.pulltorefresh.library.RefreshPinnedSectionListView;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.obtelor.android.project.readKids.model.chatLogic.ChatsManager;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after login: its tabs, side menus, the rows they open and the tab badges. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSelfOrderedBroadcastReceiver.class)
public class MainScreenTest
{
	/**
	 * The JID the teacher1 login is expected to get. MainActivity.updateChatBadge counts only
	 * messages whose ToJID equals getSelfJID(), so the pushed message must be addressed to it.
	 */
	private static final String TEACHER1 = "10001@chat-service.example";

	/**
	 * A new session is started per test in setUp and closed in tearDown, so each test logs in for
	 * itself.
	 */
	private AppSession session;
	/**
	 * Every connection opened by other(), including one whose connect or login failed.
	 */
	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception
	{
		session = AppSession.start();
	}

	@After
	public void tearDown()
	{
		// Other accounts' connections are disconnected first, while the session and its server are
		// still running.
		for (XMPPConnection other : others)
		{
			AppSession.disconnect(other);
		}
		session.close();
	}

	@Test
	public void everyTabShowsItsPageAndBothSideMenusOpen() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// Parallel arrays by tab index, in the same order as MainActivity's TAB_VIEW_IDS,
		// TAB_FRAGMENTS and TAB_TITLES.
		int[] tabs = { R.id.tab_chat, R.id.tab_contacts, R.id.tab_information, R.id.tab_study, R.id.tab_find, R.id.tab_mine };
		Class<?>[] pages = { ChatFragment.class, ContactsFragment.class, InformationFragment.class, StudyFragment.class,
				FindFragment.class, MineFragment.class };
		// Expected texts of the TAB_TITLES strings; changeTab writes the tab's title into
		// tv_title.
		String[] titles = { "通讯", "通讯录", "资讯", "学习天地", "发现", "我的" };
		for (int i = 0; i < tabs.length; i++)
		{
			main.findViewById(tabs[i]).performClick();
			// Lets any work the tab click posted to the main looper run before the page is
			// checked.
			AppSession.idle();
			// The exact class is checked. A previously shown tab is still attached but hidden, and
			// shownTab skips it because isVisible is false.
			assertSame(pages[i], shownTab(main).getClass());
			assertEquals(titles[i], text(main, R.id.tv_title));
		}

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.btn_menu_left).performClick();
		// Without these frames the drawer would not slide, and isDrawerOpen would still be false.
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// The own name and unit, from the organization tree the chat server sent.
		View menu = main.findViewById(R.id.fl_menu_left);
		assertEquals("王老师", text(menu, R.id.tv_name));
		assertEquals("教师", text(menu, R.id.tv_department));
		// With a drawer open, MainActivity.onBackPressed closes the drawer instead of finishing
		// the screen.
		main.onBackPressed();
		frames(main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		main.findViewById(R.id.btn_menu_right).performClick();
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		main.onBackPressed();
		// The right drawer must finish closing before the left one is opened again for logout.
		frames(main);

		// Logging out from the left menu leads back to the login screen.
		main.findViewById(R.id.btn_menu_left).performClick();
		frames(main);
		// Logout asks for confirmation first; confirmLogout accepts the dialog.
		main.findViewById(R.id.btn_logout).performClick();
		LoginActivity login = confirmLogout(main);
		// Another account then logs in there, with its own rights.
		((EditText) login.findViewById(R.id.account_username)).setText("parent1@school1");
		((EditText) login.findViewById(R.id.account_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen goes on to LoginAnimActivity, which starts MainActivity later.
		// idleUntil waits for that start instead of for a fixed time.
		LoginAnimActivity anim = AppSession.follow(login, LoginAnimActivity.class);
		AppSession.idleUntil(() -> shadowOf(anim).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
		assertEquals(MainActivity.class.getName(), shadowOf(anim).getNextStartedActivity().getComponent().getClassName());
		// The new JID and VIP status show that the second login replaced teacher1's account state
		// instead of keeping it.
		assertEquals("20001@chat-service.example", AccountManager.getInstance().getSelfJID());
		assertEquals("1", SharePreferenceParamsManager.getInstance().getVipstatus("parent1@school1"));
	}

	@Test
	public void eachRowOfTheSideMenuAndTheTabsOpensItsScreen() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.btn_menu_left).performClick();
		frames(main);
		// opens fails unless this row starts exactly the named screen.
		opens(main, R.id.ll_personal_info, ContactInfoActivity.class);
		opens(main, R.id.view_setting, BaseMainFragment.class);
		opens(main, R.id.view_wellchat, AC_FriendMoments.class);
		opens(main, R.id.view_timehut, HomeAlbumActivity.class);
		opens(main, R.id.view_classtimehut, Class_ChooseClassActivity.class);
		opens(main, R.id.view_apps, WebAppListActivity.class);
		opens(main, R.id.view_vote, VotesListActivity.class);
		// The study row shows the study tab and closes the menu.
		main.findViewById(R.id.view_study).performClick();
		frames(main);
		assertSame(StudyFragment.class, shownTab(main).getClass());
		assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));

		// The study tab's grid, which is reachable now that view_study has shown that tab.
		// Position 0 opens BaseMainFragment hosting ScoreOnlineFragment; every later position
		// opens a browser page.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		assertTrue(AppSession.follow(main, BaseMainFragment.class).getSupportFragmentManager()
				.findFragmentById(R.id.ll_fragment) instanceof ScoreOnlineFragment);
		// Starts at 1 because position 0 was checked above; the null view is enough for
		// performItemClick to reach the grid's listener.
		for (int i = 1; i < grid.getCount(); i++)
		{
			grid.performItemClick(null, i, i);
			AppSession.follow(main, SimpleBrowserActivity.class);
		}

		// opens idles after each tap, so the Find tab's rows are in place before they are clicked.
		main.findViewById(R.id.tab_find).performClick();
		opens(main, R.id.find_relayout_time_hut, HomeAlbumActivity.class);
		opens(main, R.id.find_relayout_study, SimpleBrowserActivity.class);
		opens(main, R.id.find_relayout_grade, SimpleBrowserActivity.class);
		opens(main, R.id.find_relayout_training, TrainActivity.class);
		opens(main, R.id.find_relayout_Offline, OfflineActivity.class);

		main.findViewById(R.id.tab_mine).performClick();
		opens(main, R.id.view_new_message_alert, MsgNotifySoundSettingActivity.class);
		opens(main, R.id.mine_relayout_self_data, ContactInfoActivity.class);
		opens(main, R.id.mine_relayout_change_pdw, ChangedPwdActivity.class);
		opens(main, R.id.mine_relayout_clear_record, ClearHistoryActivity.class);
		opens(main, R.id.mine_relayout_sync_record, SyncHistoryActivity.class);
		opens(main, R.id.mine_relayout_member, MemberActivity.class);
		// The Mine tab's own logout row goes through the same confirmation as the left menu's.
		main.findViewById(R.id.logout_mine).performClick();
		LoginActivity login = confirmLogout(main);
		// After logout the login screen's password field is expected to be empty, even though the
		// account had logged in with a password.
		assertEquals("", ((EditText) login.findViewById(R.id.account_password)).getText().toString());
	}

	@Test
	public void aChatMessageCountsOnTheChatTabAndLeadsToItsConversation() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// 李老师 writes from her phone: her app posts the message, the server pushes it.
		session.post("sendMessage", "sender", "10002@chat-service.example", "nickname", "李老师", "groupname", "王老师",
				"receiver", TEACHER1, "messagetype", "1", "type", "0", "msgid", "m1", "body", "你好");
		// setBadge shows this view for any non-null text; updateChatBadge shows the count itself
		// up to 99 and "99+" above that.
		final TextView badge = (TextView) main.findViewById(R.id.tab_chat).findViewById(R.id.tv_badge);
		// The badge appears only after the server push is stored and a MessageRefreshEvent
		// triggers a recount, so the test waits for it.
		AppSession.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// The message's notification brings the main screen back on the recent conversations.
		main.findViewById(R.id.tab_find).performClick();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The chat notification is looked up under ChatsManager.notification_id.
		Notification notification = shadowOf(notifications).getNotification(ChatsManager.notification_id);
		assertNotNull(notification);
		// Android shows a notification only in a channel the app has made, and plays the channel's
		// sound and vibration: the chosen ones.
		NotificationChannel channel = notifications.getNotificationChannel(notification.getChannelId());
		assertEquals(notification.sound, channel.getSound());
		assertTrue(channel.shouldVibrate());
		// The test moved to the Find tab beforehand, so reaching chat proves the intent worked.
		// The notification's saved intent goes to the running screen through onNewIntent, and
		// showIndex switches to the tab in indexPosition. For chat it also posts setSelectItem for
		// the recent conversations page.
		session.main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		AppSession.idle();
		assertSame(ChatFragment.class, shownTab(main).getClass());
		final ListView recent = (ListView) main.findViewById(R.id.rencentcontactlist);
		// There is exactly one conversation, with the one sender.
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 1);
		// getView builds the row directly, so its texts can be read even if the list has not laid
		// it out.
		View row = recent.getAdapter().getView(0, null, recent);
		assertEquals("李老师", text(row, R.id.tv_name));
		assertEquals("你好", text(row, R.id.tv_content));
		recent.performItemClick(row, 0, 0);
		AppSession.follow(main, ChatSingleActivity.class);

		// The right menu loads the frequent contacts when it is made: back out of the app and open
		// it again from the launcher, which leads to a new main screen while still logged in.
		main.onBackPressed();
		// With no drawer open, back falls through to the default handling and finishes the screen.
		assertTrue(main.isFinishing());
		// Taking the controller through destroy runs MainActivity.onDestroy, which unregisters the
		// boards receiver and the EventBus subscriber.
		session.main.pause().stop().destroy();
		// The notification also opens a closed main screen on its tab; a tab chosen there stays when
		// the screen is made again (the phone turned).
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup();
		// A screen built from the saved intent takes onCreate's no-saved-state path: chat first,
		// then showIndex(getIntent()).
		opened.get().findViewById(R.id.tab_find).performClick();
		// recreate hands over saved state, so onCreate restores the tab from the "currentTab" key
		// and skips showIndex. Find stays shown instead of the intent's chat tab.
		assertSame(FindFragment.class, shownTab(opened.recreate().get()).getClass());
		// Destroyed so that its receiver and EventBus registration are gone before the launcher's
		// screen starts.
		opened.pause().stop().destroy();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher start of LoginActivity is expected to go straight on to a new MainActivity
		// while the account is still logged in.
		main = AppSession.follow(Robolectric.buildActivity(LoginActivity.class, launcher).setup().get(), MainActivity.class);
		main.findViewById(R.id.btn_menu_right).performClick();
		frames(main);
		// lv_cantacts is the pull-to-refresh wrapper; the rows live in the ListView it wraps.
		final ListView frequent = ((RefreshPinnedSectionListView) main.findViewById(R.id.lv_cantacts)).getRefreshableView();
		// Waits until the list holds a contact row and not only section titles.
		AppSession.idleUntil(() -> contactRow(frequent) >= 0);
		int position = contactRow(frequent);
		row = frequent.getAdapter().getView(position, null, frequent);
		assertEquals("李老师", text(row, R.id.tv_name));
		frequent.performItemClick(row, position, position);
		AppSession.follow(main, ChatSingleActivity.class);
	}

	@Test
	public void aNewsUpdateMarksTheInformationTabUntilItIsOpened() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// The school's board-update notice, as its server pushes it.
		send(other("10002"), "<message type=\"normal\" to=\"" + TEACHER1 + "\" id=\"b1\"><body> </body>"
				+ "<x xmlns=\"net.braratia.board.update\"/>"
				+ "<request xmlns=\"hilink:message:extension\" id=\"b1\" type=\"0\" timestamp=\"2015-03-31T15:56:38.505+0800\"/></message>");
		// The information tab's badge; boardsReceiver sets it to "", a bare mark that is visible.
		final View badge = main.findViewById(R.id.tab_information).findViewById(R.id.tv_badge);
		AppSession.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

		// changeTab itself never touches this badge. It hides only when a
		// Constant.AC_BOARDS_TAGCLEAR broadcast reaches boardsReceiver, which opening the tab is
		// expected to cause.
		main.findViewById(R.id.tab_information).performClick();
		AppSession.idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Taps a row of the main screen and opens the screen it starts, as the system would. */
	private static void opens(MainActivity main, int row, Class<? extends Activity> screen)
	{
		main.findViewById(row).performClick();
		// Lets posted work from the tap run before the started screen is looked for.
		AppSession.idle();
		AppSession.follow(main, screen);
	}

	/** Confirms the logout dialog and opens the login screen it starts. */
	private static LoginActivity confirmLogout(MainActivity main)
	{
		// The latest dialog is the logout confirmation that the preceding tap showed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertTrue(main.isFinishing());
		// A confirmed logout both finishes the main screen and drops the chat server connection.
		assertFalse(ConnectionManager.getInstance().isConnected());
		return AppSession.follow(main, LoginActivity.class);
	}

	/** Position of the first contact (not a section title) in the frequent contacts, or -1. */
	private static int contactRow(ListView frequent)
	{
		// Section titles are Items with null data, and other entries are not Items. Returning -1
		// keeps idleUntil waiting while the list is empty or holds only titles.
		for (int i = 0; i < frequent.getCount(); i++)
		{
			Object item = frequent.getItemAtPosition(i);
			if (item instanceof PinnedSectionListView.Item && ((PinnedSectionListView.Item<?>) item).data != null)
			{
				return i;
			}
		}
		return -1;
	}

	/** The tab page the main screen shows. */
	private static Fragment shownTab(MainActivity main)
	{
		// The null check is needed because getFragments can hold null entries. Matching on
		// fl_main_content keeps the side menu fragments out. Returns null when no tab page is
		// visible.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
		{
			if (fragment != null && fragment.getId() == R.id.fl_main_content && fragment.isVisible())
			{
				return fragment;
			}
		}
		return null;
	}

	/** Another account of the school, logged in to the chat server from its own device. */
	private XMPPConnection other(String user) throws Exception
	{
		// Connects to the session server's XMPP port under the school's domain, as a separate
		// device would.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", session.server.xmppPort(),
				session.server.school().domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Reconnection is off, so a connection that tearDown closed stays closed.
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		// The connection is recorded before connect and login, so tearDown disconnects it even if
		// either throws.
		others.add(connection);
		connection.connect();
		connection.login(user, "123456", "phone");
		return connection;
	}
	private static void send(XMPPConnection connection, final String stanza)
	{
		// An anonymous Packet whose toXML returns the stanza verbatim, so custom extension
		// elements go out exactly as written.
		connection.sendPacket(new Packet()
		{
			@Override
			public String toXML()
			{
				return stanza;
			}
		});
	}

	/**
	 * Draws the screen frame after frame for a second, as the display does: a drawer slides open
	 * or shut only while it is drawn.
	 */
	private static void frames(Activity screen)
	{
		// Sixty steps of 16 ms is 960 ms, close to one second of display frames. Each step
		// advances the main looper clock and then draws the whole window into an offscreen bitmap
		// of the same size.
		View decor = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/**
	 * Reads a TextView of a screen; the View overload does the same inside a row or menu.
	 */
	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
