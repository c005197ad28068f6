/*
 * Drives the logged-in main screen through the news list and its ad pager, the left menu's app
 * list and picture viewer, image compression, the study grid and the score screens, checking each
 * page against what the session's server serves. Each test gets a fresh AppSession from setUp,
 * logs in with loginToMain, then clicks views and picks up each started screen with
 * AppSession.follow. FindScreens finds rows and views and fetches the page a web view loaded.
 * Lists, ads and images fill in asynchronously, so every check that depends on them waits through
 * AppSession.idleUntil first.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.android.wellchat.ui.widget.CyclePlayerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** News with its ads, the web apps, the study grid and the scores, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest
{
	/**
	 * Started anew before each test and closed after it, so no login, posted data or saved file
	 * carries over from one test to the next.
	 */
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
	public void theNewsTabShowsTheServersNewsAndAdsWithTheirPages() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		main.findViewById(R.id.tab_information).performClick();
		// The pull-to-refresh widget wraps the real ListView; tapRow and withText need that inner
		// AdapterView, and the same reference is reused after the refresh below.
		ListView news = ((PullToRefreshListView) main.findViewById(R.id.lv_trends)).getRefreshableView();
		FindScreens.tapRow(news, "家长开放日");
		// The detail screen only names a URL; shownPage fetches that URL itself, so the assertion
		// reads the page as the server returns it.
		assertTrue(FindScreens.shownPage(AppSession.follow(main, TrendsDetailActivity.class)).contains("下周三上午"));

		// The ad pager sits inside the cycle player, which in turn sits inside the news list, so
		// two depth-first searches are needed to reach it.
		ViewPager ads = FindScreens.first(FindScreens.first(news, CyclePlayerView.class), ViewPager.class);
		// Clicking child 0 before the adapter holds both ads and the pager has built a page would
		// hit no view, so the wait covers both conditions.
		AppSession.idleUntil(() -> ads.getAdapter().getCount() == 2 && ads.getChildCount() > 0);
		ads.getChildAt(0).performClick();
		assertTrue(FindScreens.shownPage(AppSession.follow(main, SimpleBrowserActivity.class)).contains("暑期夏令营"));

		// News the school publishes shows after a pull-down, and the pull ends.
		session.post("mobileTrendsAction!publish", "title", "期中考试安排", "content", "下周一开始期中考试。");
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_trends);
		AppSession.pullDown(pull);
		// Waiting for the refresh to finish first means the row check below sees the reloaded list
		// and not the one loaded earlier.
		AppSession.idleUntil(() -> !pull.isRefreshing());
		AppSession.idleUntil(() -> FindScreens.withText(news, "期中考试安排") != null);
	}

	@Test
	public void theLeftMenusAppsOpenTheirBoardsWhosePicturesCanBeSaved() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// The menu has to be open before its apps entry can be clicked.
		main.findViewById(R.id.btn_menu_left).performClick();
		main.findViewById(R.id.view_apps).performClick();
		WebAppListActivity apps = AppSession.follow(main, WebAppListActivity.class);
		FindScreens.tapRow(((PullToRefreshListView) apps.findViewById(R.id.lv_webapplist)).getRefreshableView(), "校园食谱");
		BoardsDetailActivity board = AppSession.follow(apps, BoardsDetailActivity.class);
		String page = FindScreens.shownPage(board);
		assertTrue(page.contains("本周学校食堂菜单"));

		// A tap on the page's picture, as the page's script reports it, opens it in the viewer.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
		assertTrue(img.find());
		// The shadow returns the object the screen registered on its WebView under that name,
		// which is the receiver the page's script would call.
		Object bridge = shadowOf(FindScreens.first(board.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("imagelistner");
		Method openImage = bridge.getClass().getDeclaredMethod("openImage", String[].class, String.class);
		// Needed because the method or the bridge's class may not be public, and invoke would
		// otherwise throw IllegalAccessException.
		openImage.setAccessible(true);
		openImage.invoke(bridge, new String[] { img.group(1) }, img.group(1));
		AppSession.idle();
		ShowWebImageActivity viewer = AppSession.follow(board, ShowWebImageActivity.class);
		// A list of one URL gives a total of one.
		assertEquals("1", ((TextView) viewer.findViewById(R.id.tv_total)).getText().toString());
		// Saving before the progress bar is gone and the image is decoded would leave nothing to
		// write, so both must hold before the menu is used.
		AppSession.idleUntil(() -> viewer.findViewById(R.id.pb_progress).getVisibility() == View.GONE
				&& FindScreens.first(viewer.findViewById(R.id.viewPager), ImageView.class).getDrawable() != null);
		AppSession.clickMenu(viewer, viewer.getString(R.string.action_save));
		assertEquals(viewer.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name) + "/pics");
		// Exactly one file is expected, since the session starts clean and one picture was saved.
		assertEquals(1, saved.list().length);
	}

	@Test
	public void aPictureChosenForSendingIsCompressedFirst() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
		picture.getParentFile().mkdirs();
		// A 1600 by 1200 PNG written where the screen will read it, large enough that compressing
		// it produces a different file.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
		Intent intent = new Intent(main, ImageCompressionActivity.class).putExtra("PATH", picture.getPath());
		ImageCompressionActivity compression = Robolectric.buildActivity(ImageCompressionActivity.class, intent).setup().get();
		// The preview is loaded asynchronously; submitting before it shows would give no
		// compressed result to return.
		AppSession.idleUntil(() -> ((ImageView) compression.findViewById(R.id.compression_image)).getDrawable() != null);
		AppSession.clickMenu(compression, compression.getString(R.string.action_submit));
		String compressed = shadowOf(compression).getResultIntent().getStringExtra("PATH");
		assertTrue(new File(compressed).length() > 0);
		// The result must be a new file and not the original path handed back unchanged.
		assertTrue(!compressed.equals(picture.getPath()));
		// The label shows the compressed length divided by 1000 with integer division, e.g. 45678
		// bytes gives "45".
		assertEquals(compression.getString(R.string.compression_image_size, new File(compressed).length() / 1000 + ""),
				((TextView) compression.findViewById(R.id.compression_image_size)).getText().toString());
	}

	@Test
	public void aParentSeesTheChildsScoresAndStudyPages() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		main.findViewById(R.id.tab_study).performClick();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// A GridView is an AdapterView too, so tapRow walks it the same way it walks a list.
		FindScreens.tapRow(grid, "成绩查询");
		String scores = FindScreens.shownPage(AppSession.follow(main, BaseMainFragment.class));
		assertTrue(scores.contains("张明") && scores.contains("<td>语文</td><td>92</td>"));
		FindScreens.tapRow(grid, "在线学习");
		assertTrue(FindScreens.shownPage(AppSession.follow(main, SimpleBrowserActivity.class)).contains("拼音入门"));

		// For a parent the grade row opens QueryScoreActivity; for the teacher in the next test
		// the same row opens SimpleBrowserActivity instead.
		main.findViewById(R.id.tab_find).performClick();
		main.findViewById(R.id.find_relayout_grade).performClick();
		assertTrue(FindScreens.shownPage(AppSession.follow(main, QueryScoreActivity.class)).contains("<td>数学</td><td>88</td>"));
	}

	@Test
	public void aTeacherManagesTheScoresOnTheWeb() throws Exception
	{
		MainActivity main = session.loginToMain("teacher2@school1", "123456");
		main.findViewById(R.id.tab_find).performClick();
		main.findViewById(R.id.find_relayout_grade).performClick();
		String page = FindScreens.shownPage(AppSession.follow(main, SimpleBrowserActivity.class));
		assertTrue(page.contains("<td>张明</td><td>语文</td><td>92</td>"));
	}
}
