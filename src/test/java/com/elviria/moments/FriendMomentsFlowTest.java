/*
 * Drives the friends' moments screens end to end and checks the server's stored talks at each
 * step. In the first test one account posts talks with gallery photos, another views, comments on
 * and likes one, and the author answers, deletes the answer and deletes the talk. A second test
 * fills the server with eleven talks and checks paging by a swipe; a third closes the session
 * before the timeline opens and checks the failure messages. Every screen opened through open is
 * recorded in screens, and endFinished then carries finished screens through pause, stop and
 * destroy. tearDown finishes and ends all recorded screens before closing the session. The Gallery
 * provider answers media store queries with the photos post has set.
 */
package com.elviria.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.utils.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The friends' moments, entered from the left menu after login, against the school server's
 * stand-in; the accounts log in one after another on the same phone. ModelFinalData keeps the
 * first web URL it reads for the whole run: these tests reach it only with the stand-in's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendMomentsFlowTest
{
	private AppSession session;
	/** The moments screens opened, which the system ends after they finish. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		session = AppSession.start();
		// Registers Gallery under the media store authority, so the app's media store queries in
		// this test are answered by Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown()
	{
		// Finishes every recorded screen, then endFinished destroys those not yet destroyed.
		for (ActivityController<? extends Activity> screen : screens)
		{
			screen.get().finish();
		}
		endFinished();
		// The session is null when the server-down test has already closed it.
		if (session != null)
		{
			session.close();
		}
	}

	/** With real graphics, as on a phone: the photos are decoded and scaled for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTalkWithTwoImagesIsViewedCommentedAndLikedByAnotherAndItsAuthorAnswersAndDeletes() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		AC_FriendMoments author = openMoments(main);
		// A talk's picture keeps the photo's size on the server.
		post(author, "class trip", photo("c.jpg", Color.GREEN));
		PullToRefreshListView list = (PullToRefreshListView) author.findViewById(R.id.pull_refresh_list);
		// The list's adapter is wrapped in a HeaderViewListAdapter, so it is unwrapped to reach
		// the talks; the talk just posted is at index 0.
		Talking trip = ((AC_FriendMomentsLvAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter()).getTalks().get(0);
		assertEquals("class trip", trip.getTalkContent());
		// Downloads the full picture from the server and checks that it kept the 400 by 300 size
		// that photo creates.
		BufferedImage picture = ImageIO.read(new URL(trip.getImages().imgfilename));
		assertEquals(400, picture.getWidth());
		assertEquals(300, picture.getHeight());

		post(author, "sports day", photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
		GridView images = (GridView) rowOf(author, "sports day").findViewById(R.id.gv_images);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(2, images.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
		{
			CompressImgModel image = (CompressImgModel) images.getAdapter().getItem(i);
			// Each of the two images has a compressed file and a full file; both are fetched from
			// the server and must be non-empty.
			assertTrue(download(CommonUtil.getDownloadURLFromFile(image.compressimgurl)) > 0);
			assertTrue(download(CommonUtil.getDownloadURLFromFile(image.imgfilename)) > 0);
		}
		logout(main);

		main = session.loginToMain("teacher2@school1", "123456");
		AC_FriendMoments friend = openMoments(main);
		// The timeline loads in the background, so the wait lasts until some visible text view
		// shows exactly this text.
		AppSession.idleUntil(() -> texts(friend).contains("sports day"));
		View row = rowOf(friend, "sports day");
		// The nickname shown is the author's, the first account's.
		assertEquals("王老师", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(2, ((GridView) row.findViewById(R.id.gv_images)).getAdapter().getCount());
		// Another's talk offers no delete.
		assertEquals("", ((TextView) row.findViewById(R.id.tv_delete)).getText().toString());

		// Tapping the second image opens the big pictures there; they download from the server.
		((GridView) row.findViewById(R.id.gv_images)).getChildAt(1).findViewById(R.id.iv_thumb).performClick();
		YouXueQuanViewActivity viewer = open(friend, YouXueQuanViewActivity.class);
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.image_viewer);
		// Page 1 of the viewer is the second image, the one tapped.
		assertEquals(1, pages.getCurrentItem());
		// The wait ends when both pages exist and each page's collect view has a click listener.
		AppSession.idleUntil(() -> pages.getChildCount() == 2
				&& pages.getChildAt(0).findViewById(R.id.collect).hasOnClickListeners()
				&& pages.getChildAt(1).findViewById(R.id.collect).hasOnClickListeners());
		assertFalse(viewer.isFinishing());
		// The viewer is finished and destroyed as the system would do it, before the timeline is
		// tapped again.
		viewer.finish();
		endFinished();

		// The comment icon opens a popup, and its comment entry opens a second popup that holds
		// the input field.
		row.findViewById(R.id.iv_talk_comment).performClick();
		popup().getContentView().findViewById(R.id.ll_comment_ping).performClick();
		PopupWindow input = popup();
		// Sending an empty comment shows a toast and keeps the input open.
		input.getContentView().findViewById(R.id.btn_send_comment).performClick();
		assertEquals(friend.getString(R.string.ac_friendmoments_sendcommentfirst), ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
		((EditText) input.getContentView().findViewById(R.id.edit_input_comment)).setText("well done");
		input.getContentView().findViewById(R.id.btn_send_comment).performClick();
		assertFalse(input.isShowing());
		// Waits for the server's stored talks to show the comment; exactly one entry with posttype
		// 1 must exist.
		AppSession.idleUntil(() -> stored().contains("\"posttext\":\"well done\""));
		assertEquals(1, count(stored(), "\"posttype\":1"));

		rowOf(friend, "sports day").findViewById(R.id.iv_talk_comment).performClick();
		popup().getContentView().findViewById(R.id.ll_comment_zan).performClick();
		// A like is stored with posttype 0, and after the idle the row shows the liker's nickname.
		AppSession.idleUntil(() -> stored().contains("\"posttype\":0"));
		AppSession.idle();
		assertTrue(texts(rowOf(friend, "sports day")).contains("李老师"));
		// A second like is refused on the phone.
		rowOf(friend, "sports day").findViewById(R.id.iv_talk_comment).performClick();
		popup().getContentView().findViewById(R.id.ll_comment_zan).performClick();
		AppSession.idle();
		// The likers' names are joined with a comma, so a second like would put the name twice
		// into one text.
		assertFalse(texts(rowOf(friend, "sports day")).contains("李老师,李老师"));
		logout(main);

		main = session.loginToMain("teacher1@school1", "123456");
		AC_FriendMoments again = openMoments(main);
		// The author's timeline shows the comment as nickname:text.
		AppSession.idleUntil(() -> texts(rowOf(again, "sports day")).contains("李老师:well done"));
		assertTrue(texts(rowOf(again, "sports day")).contains("李老师"));

		// The author answers the comment, then takes the answer back.
		textView(rowOf(again, "sports day"), "李老师:well done").performClick();
		input = popup();
		((EditText) input.getContentView().findViewById(R.id.edit_input_comment)).setText("thanks");
		input.getContentView().findViewById(R.id.btn_send_comment).performClick();
		AppSession.idle();
		// The answer shows on the row at once, in the reply form the assertion spells out.
		assertTrue(texts(rowOf(again, "sports day")).contains("王老师 回复 李老师:thanks"));
		// The answer takes the id the server gives it once the reply is in.
		AppSession.idleUntil(() -> !again.getSupportLoaderManager().hasRunningLoaders());
		assertTrue(stored().contains("\"posttext\":\"thanks\""));

		// Tapping one's own answer opens a dialog whose delete entry removes it; the success toast
		// ends the wait.
		textView(rowOf(again, "sports day"), "王老师 回复 李老师:thanks").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_delete).performClick();
		AppSession.idleUntil(() -> again.getString(R.string.ac_friendmoments_deletecomment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(rowOf(again, "sports day")).contains("王老师 回复 李老师:thanks"));
		// Only the answer is gone on the server; the comment it answered stays.
		assertFalse(stored().contains("thanks"));
		assertTrue(stored().contains("well done"));

		// The author deletes the talk.
		rowOf(again, "sports day").findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_delete).performClick();
		AppSession.idleUntil(() -> again.getString(R.string.ac_friendmoments_deletetalk_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(again).contains("sports day"));
		assertFalse(stored().contains("sports day"));
	}

	@Test
	public void theTimelineShowsTenTalksAndAPullUpBringsTheNextTen() throws Exception
	{
		// Another teacher has written eleven talks from a phone of their own.
		for (int i = 1; i <= 11; i++)
		{
			// Posted straight to the server as another account, one after another, so talk 11 is
			// the newest.
			topics("sendTalk", "userid", "10002@chat-service.example", "nickname", "x", "topictype", "1", "content", "talk " + i);
		}
		AC_FriendMoments moments = openMoments(session.loginToMain("teacher1@school1", "123456"));
		PullToRefreshListView list = (PullToRefreshListView) moments.findViewById(R.id.pull_refresh_list);
		AC_FriendMomentsLvAdapter talks = (AC_FriendMomentsLvAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		// The first page holds ten talks, newest first.
		assertEquals(10, talks.getCount());
		assertEquals("talk 11", talks.getTalks().get(0).getTalkContent());

		// Swipes up until the end of the list is pulled.
		for (int i = 0; i < 5 && talks.getCount() == 10 && !list.isRefreshing(); i++)
		{
			swipeUp(list);
		}
		AppSession.idleUntil(() -> talks.getCount() == 11);
		// The eleventh talk, the oldest, ends up last at index 10.
		assertEquals("talk 1", talks.getTalks().get(10).getTalkContent());
	}

	@Test
	public void theTimelineSaysSoWhenTheServerCannotBeReached() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// The school's server goes down.
		session.close();
		// Closing the session stops the server; clearing the field keeps tearDown from closing it
		// a second time.
		session = null;
		main.findViewById(com.android.wellchat.R.id.view_wellchat).performClick();
		AC_FriendMoments moments = open(main, AC_FriendMoments.class);
		String failed = moments.getString(R.string.ac_friendmoments_loadinfo_fail);
		AppSession.idleUntil(() -> failed.equals(((TextView) moments.findViewById(R.id.tv_loadfail)).getText().toString()));
		// Once the failure text shows, the progress bar must be hidden and publishing must be
		// refused with a toast.
		assertEquals(View.GONE, moments.findViewById(R.id.pb_loading).getVisibility());
		AppSession.clickMenu(moments, moments.getString(R.string.friends_moments_publish));
		assertEquals(moments.getString(R.string.ac_individual_error), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the friends' moments row of the left menu and waits for the timeline. */
	private AC_FriendMoments openMoments(MainActivity main) throws Exception
	{
		AC_FriendMoments moments = null;
		// After an account change in one test the first load is now and then never answered
		// (seen only in full-suite runs); the user then leaves and opens the timeline again.
		for (int attempt = 0; attempt < 3; attempt++)
		{
			if (moments != null)
			{
				moments.finish();
			}
			main.findViewById(com.android.wellchat.R.id.view_wellchat).performClick();
			// shown is a final copy of this attempt's screen so the lambda below can capture it.
			final AC_FriendMoments shown = open(main, AC_FriendMoments.class);
			moments = shown;
			long end = System.currentTimeMillis() + 10000;
			AppSession.idleUntil(() -> shown.findViewById(R.id.loadingview_01).getVisibility() == View.GONE || System.currentTimeMillis() > end);
			if (shown.findViewById(R.id.loadingview_01).getVisibility() == View.GONE)
			{
				return shown;
			}
		}
		throw new AssertionError("the timeline never loaded");
	}

	/** Writes a talk with the photos picked from the gallery and sends it. */
	private void post(AC_FriendMoments moments, String text, File... photos) throws Exception
	{
		// Set before the picker opens, because Gallery answers the picker's query from this field.
		Gallery.photos = photos;
		AppSession.clickMenu(moments, moments.getString(R.string.friends_moments_publish));
		// The publish menu starts the writing screen for a result, which is handed back below with
		// this same intent.
		ShadowActivity.IntentForResult write = shadowOf(moments).getNextStartedActivityForResult();
		AC_CreateQuestion create = open(write.intent, AC_CreateQuestion.class);

		((GridView) create.findViewById(R.id.gv_images)).getChildAt(0).findViewById(R.id.iv_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		ChooseMultiPhotoActivity picker = open(pick.intent, ChooseMultiPhotoActivity.class);
		GridView thumbs = (GridView) picker.findViewById(R.id.gv_thumbs);
		// Waits until the picker shows one thumbnail per photo, then ticks each one.
		AppSession.idleUntil(() -> thumbs.getChildCount() == photos.length);
		for (int i = 0; i < photos.length; i++)
		{
			thumbs.getChildAt(i).findViewById(R.id.cb_select).performClick();
		}
		AppSession.clickMenu(picker, picker.getString(R.string.friend_ok));
		// The picker's result goes to the writing screen with the intent it was started with.
		shadowOf(create).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppSession.idle();
		// The grid shows one cell per chosen photo plus one more cell.
		assertEquals(photos.length + 1, ((GridView) create.findViewById(R.id.gv_images)).getChildCount());

		((EditText) create.findViewById(R.id.et_content)).setText(text);
		AppSession.clickMenu(create, create.getString(R.string.friends_moments_send));
		// Waits until sending finishes the writing screen; its result code goes back to the
		// timeline with no data intent.
		AppSession.idleUntil(create::isFinishing);
		shadowOf(moments).receiveResult(write.intent, shadowOf(create).getResultCode(), null);
		endFinished();
		AppSession.idle();
	}

	/** Starts the screen an activity asked for, as the system would. */
	private <T extends Activity> T open(Activity from, Class<T> screen)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if the activity started a different screen, by comparing class names.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(next, screen);
	}

	private <T extends Activity> T open(Intent intent, Class<T> screen)
	{
		// setup runs create, start and resume, and the controller is kept so the screen can be
		// ended later.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** Ends the screens that were finished, as the system does: they pause, stop and are destroyed. */
	private void endFinished()
	{
		for (ActivityController<? extends Activity> screen : screens)
		{
			// Skips screens that are still running and those already destroyed, so calling this
			// more than once does nothing more.
			if (screen.get().isFinishing() && !screen.get().isDestroyed())
			{
				screen.pause().stop().destroy();
			}
		}
	}

	/** A photo in the phone's gallery. */
	private static File photo(String name, int color) throws Exception
	{
		// Saved under DCIM on external storage, creating the folder first if needed.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		// A 400 by 300 picture in one colour, saved as JPEG at quality 90; the first test expects
		// the server's full picture to keep this size.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The media store of the phone: lists the gallery's photos, oldest first. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static, so post can set the photos the provider lists; every query reads the same array.
		 */
		static File[] photos = {};

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Ignores the uri, projection, selection and sort order; every query returns the path
			// and MIME type columns, one row per photo in array order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE });
			for (File photo : photos)
			{
				cursor.addRow(new Object[] { photo.getAbsolutePath(), "image/jpeg" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	/** The talks as the server keeps them, as teacher2 would load them. */
	private String stored() throws Exception
	{
		// Loads page 1 of all talks as the other teacher, straight from the server, for the string
		// checks in the tests.
		return topics("allTalkQuery", "userid", "10002@chat-service.example", "pageindex", "1");
	}

	/** Posts to a topics action, addressed as the module addresses it. */
	private String topics(String action, String... pairs) throws Exception
	{
		String reply = session.post("/bytalkTopicsAction!" + action, pairs);
		// The reply itself is the failure message, so a refusal shows what the server said; a
		// status of "0" counts as success.
		assertTrue(reply, reply.contains("\"status\":\"0\""));
		return reply;
	}

	/** Drags a finger up the list, and lets the app's time pass. */
	private static void swipeUp(View list)
	{
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		// The finger goes down 10 pixels above the list's bottom edge and moves 6 pixels up every
		// 10 ms for 60 steps, then lifts 360 pixels higher at 610 ms. For an 800-pixel list it
		// runs from y 790 to y 430.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 60; i++)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 6, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y - 360, 0));
		// Advances the main looper one second so the scroll and any load it starts can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int count(String text, String part)
	{
		// Limit -1 keeps trailing empty pieces, so the count is pieces minus one: "a,b,a" split on
		// "a" gives three pieces, so the count is 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private static int download(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		// Returns the body's length in bytes after checking for status 200, with the URL as the
		// failure message.
		return connection.getInputStream().readAllBytes().length;
	}

	/** Logs out from the Mine tab and waits until the app has closed the connection; the app finishes every screen. */
	private void logout(MainActivity main) throws Exception
	{
		AppSession.logout(main);
		endFinished();
	}

	private static PopupWindow popup()
	{
		// The latest popup the application has shown, which is the one the tap just before opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The timeline's row that shows the text. */
	private static View rowOf(Activity moments, String text)
	{
		// Only laid-out rows are searched, and a row matches only when one of its visible text
		// views equals text exactly.
		ListView list = ((PullToRefreshListView) moments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (texts(list.getChildAt(i)).contains(text))
			{
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static TextView textView(View row, String text)
	{
		List<TextView> views = new ArrayList<>();
		// Collects the row's visible text views in depth-first order and returns the first whose
		// text equals text exactly.
		collect(row, new ArrayList<>(), views);
		for (TextView view : views)
		{
			if (view.getText().toString().equals(text))
			{
				return view;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}
	private static List<String> texts(Activity activity)
	{
		// The decor view covers the whole window, so this also sees text outside the list.
		return texts(activity.getWindow().getDecorView());
	}

	private static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		collect(view, texts, new ArrayList<>());
		return texts;
	}

	private static void collect(View view, List<String> texts, List<TextView> views)
	{
		// A hidden or gone view is skipped together with its whole subtree, so only text that is
		// visible counts.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Subclasses of TextView such as buttons and edit fields are collected too; a group comes
		// before its children, and the children are walked in order.
		if (view instanceof TextView)
		{
			texts.add(((TextView) view).getText().toString());
			views.add((TextView) view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts, views);
			}
		}
	}
}
