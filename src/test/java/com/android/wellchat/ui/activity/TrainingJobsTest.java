/*
 * Opens trainings and offline activities from the find tab or the members screen, checks their
 * detail pages, and signs a child up. open goes from the find tab through the list screen to the
 * detail of a titled entry. signUp waits until the detail screen has loaded the account's
 * children, presses join and picks the child in the bottom menu, then waits for the next alert.
 * Results are checked through the alert messages and the pages served to the detail web views.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Trainings and offline activities from the find tab: the lists, a detail, signing a child up. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest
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
	public void aVipParentSignsAChildUpForAnOpenTraining() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		TrainDetailActivity detail = open(main, R.id.find_relayout_training, TrainActivity.class, TrainDetailActivity.class,
				"少儿书法培训");
		// The detail's web view loads a page from the server, so its text comes from the server's
		// training data.
		assertTrue(FindScreens.shownPage(detail).contains("每周六上午"));
		signUp(detail, "张明");
		assertEquals("张明报名少儿书法培训成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Fetched again after signing up, so the page reflects the server's updated count.
		assertTrue(FindScreens.shownPage(detail).contains("已报名 1 人"));
	}

	@Test
	public void aNonVipAccountIsSentToThePayScreenAndStaysUnpaid() throws Exception
	{
		MainActivity main = session.loginToMain("teacher2@school1", "123456");
		TrainDetailActivity detail = open(main, R.id.find_relayout_training, TrainActivity.class, TrainDetailActivity.class,
				"少儿书法培训");
		// For an account that is not a member, join asks to pay instead of showing the child menu.
		detail.findViewById(R.id.gotoJoin).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.vipstatusno), shadowOf(ask).getMessage().toString());
		// Confirming moves on to the pay screen, which the account leaves without paying.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		PayStyleActivity pay = AppSession.follow(detail, PayStyleActivity.class);
		assertEquals(pay.getString(R.string.pay_state_unpaid), ((TextView) pay.findViewById(R.id.tv_pay_state)).getText().toString());
		pay.finish();
		// Back on the training the account is still no member: joining asks to pay again.
		detail.findViewById(R.id.gotoJoin).performClick();
		// A new dialog shows the check ran again and was not the earlier one still showing.
		assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(detail.getString(R.string.vipstatusno),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing was paid, so the server counts nobody signed up.
		assertTrue(FindScreens.shownPage(detail).contains("已报名 0 人"));
	}

	@Test
	public void offlineActivitiesTakeChildrenUntilTheyAreFull() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		OfflineDetailActivity full = open(main, R.id.find_relayout_Offline, OfflineActivity.class, OfflineDetailActivity.class,
				"科技馆参观");
		// A full activity disables join, so no sign-up can start from it.
		assertFalse(full.findViewById(R.id.gotoJoin).isEnabled());
		// Closed before the second detail is opened from the same find tab.
		full.finish();
		OfflineDetailActivity open = open(main, R.id.find_relayout_Offline, OfflineActivity.class, OfflineDetailActivity.class,
				"亲子植树活动");
		signUp(open, "张明");
		assertEquals("张明报名亲子植树活动成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theMembersScreenListsTheTrainingsAndOfflineActivities() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		BaseMainFragment settings = AppSession.openSettings(main);
		settings.findViewById(R.id.mine_relayout_member).performClick();
		MemberActivity member = AppSession.follow(settings, MemberActivity.class);
		ViewPager pages = (ViewPager) member.findViewById(R.id.viewPager);
		// The first page's list holds trainings; its details open the training detail screen.
		FindScreens.tapRow(lists(pages).get(0), "少儿书法培训");
		assertTrue(FindScreens.shownPage(AppSession.follow(member, TrainDetailActivity.class)).contains("每周六上午"));
		// The idle lets the second page's list load before its row is searched for.
		pages.setCurrentItem(1);
		AppSession.idle();
		FindScreens.tapRow(lists(pages).get(1), "亲子植树活动");
		assertTrue(FindScreens.shownPage(AppSession.follow(member, OfflineDetailActivity.class)).contains("城西公园"));
	}

	/** The lists of the pager's pages, in page order. */
	private static List<ListView> lists(ViewPager pages)
	{
		List<ListView> lists = new java.util.ArrayList<ListView>();
		// Follows the pager's child order; each page's pull-to-refresh widget is unwrapped to its
		// inner ListView.
		for (int i = 0; i < pages.getChildCount(); i++)
		{
			lists.add(FindScreens.first(pages.getChildAt(i), PullToRefreshListView.class).getRefreshableView());
		}
		return lists;
	}

	/** From the find tab, opens the list of the row and the detail of the entry titled title. */
	private static <D extends Activity> D open(MainActivity main, int row, Class<? extends Activity> listClass,
			Class<D> detailClass, String title) throws Exception
	{
		main.findViewById(R.id.tab_find).performClick();
		// row is the find tab entry that opens listClass; the list screen is followed before its
		// rows are searched.
		main.findViewById(row).performClick();
		Activity list = AppSession.follow(main, listClass);
		// Both list screens use the same view id for their list, which is why one helper serves
		// both.
		ListView listView = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		FindScreens.tapRow(listView, title);
		return AppSession.follow(list, detailClass);
	}

	/** Presses join once the account's children are there and picks the child in the menu. */
	private static void signUp(Activity detail, String child) throws Exception
	{
		// The list is read by reflection; pressing join before the children arrive would give the
		// menu no entries to pick.
		AppSession.idleUntil(() -> !((List<?>) FindScreens.field(detail, "menuItemList")).isEmpty());
		// Remembered so the wait at the end can tell the new result alert from any alert shown
		// before.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		detail.findViewById(R.id.gotoJoin).performClick();
		AppSession.idle();
		// The child menu is a dialog fragment found by its tag; the idle before this lets it be
		// added.
		DialogFragment menu = (DialogFragment) detail.getFragmentManager().findFragmentByTag("BottomMenuFragment");
		FindScreens.withText(menu.getDialog().getWindow().getDecorView(), child).performClick();
		// Ends once a different alert is showing, which is the server's answer to the sign-up.
		AppSession.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
	}
}
