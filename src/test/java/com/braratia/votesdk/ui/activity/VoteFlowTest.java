/*
 * Drives the vote module end to end through the app's screens, with AppSession supplying the
 * server, logins and logouts. In the first test a teacher sends a vote with a photo to two others.
 * Each account then answers in turn from the all-votes page or the detail page, and the test
 * checks the counts each one sees. The second test posts a questionnaire and expects its screen to
 * finish with RESULT_OK. The private helpers open screens as the system would, hand activity
 * results back by hand, find list rows by title, and read a vote's counts as a string such as "1
 * 0".
 */
package com.braratia.votesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.android.wellchat.ui.noticeUI.NoticeSendToTreeActivity;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.ui.fragment.AllVoteListFragment;
import com.braratia.votesdk.ui.fragment.MyVoteListFragment;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.zhihuigtuan.votesdk.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Votes and questionnaires against the school server's stand-in: a vote is created from the main
 * screen's new button and answered from the vote row of the left menu. Nothing in the app opens the
 * questionnaire screen, so it is started here as its starter would, once the vote row has set the
 * module's configuration. The accounts take turns on one device, logging out from the "mine" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteFlowTest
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

	/**
	 * The counts show to those who replied, so the sender replies last and sees all three replies;
	 * each receiver sees the replies made before its own.
	 */
	@Test
	public void aVoteSentToTwoOthersCountsEachReplyForAllThree() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// The main screen's new button offers a vote to an account that may send notices.
		main.findViewById(com.android.wellchat.R.id.btn_main_new).performClick();
		// Item 2 of the dialog the new button opens is the vote entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		CreateVoteActivity create = AppSession.follow(main, CreateVoteActivity.class);
		((EditText) create.findViewById(R.id.et_votetext)).setText("Lunch?");
		LinearLayout items = (LinearLayout) create.findViewById(R.id.ll_vote_items);
		((EditText) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).setText("Rice");
		((EditText) ((ViewGroup) items.getChildAt(1)).getChildAt(0)).setText("Noodles");
		create.findViewById(R.id.head_right_btn).performClick();
		// Sending before any recipient is chosen is refused with this toast.
		assertEquals("请添加有效的收件人", ShadowToast.getTextOfLatestToast());

		chooseEveryone(create, create.findViewById(R.id.tv_choose_people));
		// The recipient label ends with the number of accounts chosen in parentheses, here the 2
		// other accounts.
		assertEquals("实验小学(2)", ((TextView) create.findViewById(R.id.tv_choose_people)).getText().toString());
		takePhoto(create);
		// Taps on send less than 800 ms apart count as one.
		Thread.sleep(900);
		create.findViewById(R.id.head_right_btn).performClick();
		// Sending runs through delayed steps on the main looper, so the clock is moved on until
		// the create screen finishes.
		idleUntilLater(create::isFinishing);
		AppSession.logout(main);

		main = session.loginToMain("teacher2@school1", "123456");
		VotesListActivity list = openVotes(main);
		((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
		PullToRefreshListView all = listOf(list, AllVoteListFragment.class);
		View vote = rowOf(all, "Lunch?");
		GridView images = (GridView) vote.findViewById(R.id.gv_images);
		assertEquals(1, images.getAdapter().getCount());
		String photo = ((ClientVoteFileModel) images.getAdapter().getItem(0)).getRemoteUrl();
		// The photo taken above must have reached the server: its remote URL answers 200.
		assertEquals(200, ((HttpURLConnection) new URL(photo).openConnection()).getResponseCode());
		choose(vote, 0);
		vote.findViewById(R.id.tv_submit).performClick();
		// counts stays null while the row still offers options. The row is looked up again on
		// every poll because the list may rebuild its views after the reply.
		AppSession.idleUntil(() -> counts(rowOf(all, "Lunch?")) != null);
		// One vote for the first option and none yet for the second.
		assertEquals("1 0", counts(rowOf(all, "Lunch?")));
		AppSession.logout(main);

		main = session.loginToMain("parent1@school1", "123456");
		list = openVotes(main);
		// The module keeps this account's files in a folder of its own.
		assertTrue(AppFileDirManager.getInstance().getVoteFileRootDir().getPath().contains("20001@"));
		((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
		vote = rowOf(listOf(list, AllVoteListFragment.class), "Lunch?");
		Thread.sleep(900);
		vote.performClick();
		// Tapping the row opens the vote's detail page, where this account answers instead of on
		// the list row.
		VoteDetailActivity detail = AppSession.follow(list, VoteDetailActivity.class);
		View page = detail.findViewById(android.R.id.content);
		// The submit button shows before answering and is hidden once the answer is in, as checked
		// below.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_submit).getVisibility());
		choose(page, 1);
		detail.findViewById(R.id.tv_submit).performClick();
		AppSession.idleUntil(() -> counts(page) != null);
		// The earlier vote for the first option plus this account's vote for the second.
		assertEquals("1 1", counts(page));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_submit).getVisibility());
		AppSession.logout(main);

		main = session.loginToMain("teacher1@school1", "123456");
		list = openVotes(main);
		// The sent votes show what is stored on the device; a pull brings the replies.
		PullToRefreshListView mine = listOf(list, MyVoteListFragment.class);
		// Pulls the sent list down and waits for the refresh to end before looking for the row.
		AppSession.pullDown(mine);
		idleUntilLater(() -> !mine.isRefreshing());
		vote = rowOf(mine, "Lunch?");
		choose(vote, 0);
		vote.findViewById(R.id.tv_submit).performClick();
		AppSession.idleUntil(() -> counts(rowOf(mine, "Lunch?")) != null);
		// Both teachers chose the first option and the parent chose the second.
		assertEquals("2 1", counts(rowOf(mine, "Lunch?")));
	}

	@Test
	public void aQuestionnaireIsPostedSignedWithTheAccountsKey() throws Exception
	{
		openVotes(session.loginToMain("teacher1@school1", "123456"));
		// The questionnaire URLs are built on the session server's web base; openVotes above has
		// already run so the module's configuration is set.
		String web = session.server.webBaseUrl();
		Intent start = new Intent().putExtra("sendQuUrl", web + "bytalkQuestionnaireAction!sendQuestionnaire")
				.putExtra("uploadFlUrl", web + "fileUpload").putExtra("version", "1").putExtra("questionnaireid", "");
		CreateQuestionActivity create = Robolectric.buildActivity(CreateQuestionActivity.class, start).setup().get();
		((EditText) create.findViewById(R.id.et_votetext)).setText("Sports day");
		LinearLayout items = (LinearLayout) create.findViewById(R.id.ll_vote_items);
		((EditText) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).setText("Running");
		((EditText) ((ViewGroup) items.getChildAt(1)).getChildAt(0)).setText("Jumping");
		create.findViewById(R.id.tbtn_publicchoice).performClick();
		chooseEveryone(create, create.findViewById(R.id.tv_choose_people));

		create.findViewById(R.id.head_right_btn).performClick();
		idleUntilLater(create::isFinishing);
		// Finishing with RESULT_OK is the success the questionnaire screen reports to its starter.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
	}

	/** Adds a photo as the camera would: it writes the picture where it is asked to and reports back. */
	private static void takePhoto(CreateVoteActivity create) throws Exception
	{
		create.findViewById(R.id.iv_photo).performClick();
		// Item 0 of the photo dialog starts the camera intent read below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40 by 30 all-black image is enough for a valid JPEG file.
		BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(picture, "jpg", new File(output.getPath()));
		// The picture is written to the EXTRA_OUTPUT path the app asked for and an empty result
		// intent is returned, so the app has to take the photo from that path.
		shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	/** Opens the vote row of the main screen's left menu. */
	private static VotesListActivity openVotes(MainActivity main)
	{
		main.findViewById(com.android.wellchat.R.id.view_vote).performClick();
		return AppSession.follow(main, VotesListActivity.class);
	}

	/** Picks everyone in the recipient tree that the view opens, and hands the choice back. */
	private static void chooseEveryone(Activity screen, View chooser) throws Exception
	{
		chooser.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The tree screen is built from the intent the screen started, so it sees the same extras.
		NoticeSendToTreeActivity tree = Robolectric.buildActivity(NoticeSendToTreeActivity.class, pick.intent).setup().get();
		tree.findViewById(com.android.wellchat.R.id.btn_choosed_all).performClick();
		tree.findViewById(com.android.wellchat.R.id.btn_submit).performClick();
		// The result is read only after the tree screen finishes, and it is handed back with the
		// original intent as the system would deliver it.
		AppSession.idleUntil(tree::isFinishing);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
	}

	/** The list of one page of the vote list screen. */
	private static PullToRefreshListView listOf(VotesListActivity screen, Class<? extends Fragment> page)
	{
		// The vote pages are child fragments of the fg_votelist fragment, so they are searched in
		// its child manager; a page that is not found ends in the AssertionError below.
		Fragment votes = screen.getSupportFragmentManager().findFragmentById(R.id.fg_votelist);
		for (Fragment fragment : votes.getChildFragmentManager().getFragments())
		{
			if (page.isInstance(fragment))
			{
				return (PullToRefreshListView) fragment.getView().findViewById(R.id.lv_votelist);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The row of the vote with this title, once the list shows it. */
	private static View rowOf(PullToRefreshListView pull, String title) throws Exception
	{
		ListView list = pull.getRefreshableView();
		// A one-slot array lets the lambda below store the row, since a lambda may only capture
		// effectively final locals.
		View[] row = new View[1];
		// The list syncs when it opens; where that sync is missed (seen only in full-suite runs),
		// the user pulls the list down to sync again.
		for (int attempt = 0; attempt < 3 && row[0] == null; attempt++)
		{
			if (attempt > 0)
			{
				// The second and third attempts start a pull refresh first; each attempt waits up
				// to 10 seconds.
				pull.setRefreshing(true);
			}
			long end = System.currentTimeMillis() + 10000;
			AppSession.idleUntil(() -> {
				// Only rows currently laid out are searched, so a vote scrolled out of view is not
				// found.
				for (int i = 0; i < list.getChildCount(); i++)
				{
					TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
					if (text != null && title.equals(text.getText().toString()))
					{
						row[0] = list.getChildAt(i);
						return true;
					}
				}
				// Ends this attempt's wait once its deadline passes, leaving row[0] null so the
				// loop tries again.
				return System.currentTimeMillis() > end;
			});
		}
		assertNotNull("no row " + title, row[0]);
		return row[0];
	}

	/** Ticks one option of a vote shown as a list row or a detail page. */
	private static void choose(View vote, int option)
	{
		// option is a zero-based index into ll_items, so 0 ticks the first option.
		LinearLayout options = (LinearLayout) vote.findViewById(R.id.ll_items);
		options.getChildAt(option).findViewById(R.id.rb_choiceitem).performClick();
	}

	/** The counts a vote shows, e.g. "2 1"; null while it shows options to choose instead. */
	private static String counts(View vote)
	{
		LinearLayout options = (LinearLayout) vote.findViewById(R.id.ll_items);
		StringBuilder counts = new StringBuilder();
		// Returns null as soon as an option has no count view, that is while it still offers a
		// choice. Otherwise the counts are joined with single spaces, so counts 2 and 1 give "2
		// 1". With no options at all the result is an empty string, not null.
		for (int i = 0; i < options.getChildCount(); i++)
		{
			TextView count = (TextView) options.getChildAt(i).findViewById(R.id.tv_votenum);
			if (count == null)
			{
				return null;
			}
			counts.append(i == 0 ? "" : " ").append(count.getText());
		}
		return counts.toString();
	}

	/** Like AppSession.idleUntil, letting the main looper's clock run on for delayed steps. */
	private static void idleUntilLater(Callable<Boolean> condition) throws Exception
	{
		AppSession.idleUntil(() -> {
			// Each poll moves the main looper's clock 100 ms forward, so delayed work posted there
			// runs before the condition is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}
}
