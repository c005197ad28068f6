/*
 * Runs the time valley albums end to end under Robolectric after a login through AppSession. The
 * tests write and photograph diaries and run the upload service the app started, by hand. They
 * clear the local greenDAO tables and pull the list to sync entries back from the server, edit and
 * delete diaries, and use the class album with a teacher account and a parent account. Screens are
 * reached by taps and AppSession.follow. Results are read through texts(), which collects the
 * visible TextView text of a window. Waits use idleUntil on a condition, and later() advances the
 * main looper by a second for animations and delayed steps.
 */
package com.braratia.timevalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.MemoryMomentBuilder;
import com.braratia.timevalley.service.upload.Class_MemoryEventUploadService;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.ui.activity.Class_ChooseClassActivity;
import com.braratia.timevalley.ui.activity.Class_HomeAlbumActivity;
import com.braratia.timevalley.ui.activity.Class_WriteDiaryActivity;
import com.braratia.timevalley.ui.activity.DiaryDetailActivity;
import com.braratia.timevalley.ui.activity.MemoryEventGalleryActivity;
import com.braratia.timevalley.ui.activity.HomeAlbumActivity;
import com.braratia.timevalley.ui.activity.TakePhotoUploadActivity;
import com.braratia.timevalley.ui.activity.WriteDiaryActivity;
import com.capricorn.arcmenu.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The time valley albums, entered from the Find tab after login, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimeValleyFlowTest
{
	private AppSession session;
	/**
	 * Set by each test when it logs in; openAlbum and openClassAlbum tap through it, so it must be
	 * assigned before either is called.
	 */
	private MainActivity main;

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
	public void aUserWritesAndUploadsDiariesThatComeBackAfterASyncAndEditsAndDeletesThem() throws Exception
	{
		main = session.loginToMain("teacher1@school1", "123456");
		HomeAlbumActivity album = openAlbum();
		// The SDK's web url must be the session server's, so uploads and syncs reach it.
		assertEquals(session.server.webBaseUrl(), TimeValleySDK.getInstance().getDataConfiguration().getWebUrl());

		WriteDiaryActivity write = openFromMenu(album, 0, WriteDiaryActivity.class);
		write.findViewById(R.id.tv_send).performClick();
		AppSession.idle();
		// An empty diary is refused with a toast and the editor stays open.
		assertEquals(write.getString(R.string.chat_content_is_null), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		((EditText) write.findViewById(R.id.et_diary)).setText("a day at school");
		write.findViewById(R.id.tv_send).performClick();
		// A valid send finishes the editor at once; the upload happens later in the service it
		// starts.
		assertTrue(write.isFinishing());
		runUploadService(MemoryEventUploadService.class);
		// A final copy for the lambdas, because album is reassigned after the clear.
		final HomeAlbumActivity first = album;
		AppSession.idleUntil(() -> texts(first).contains("a day at school"));

		TakePhotoUploadActivity take = openFromMenu(album, 1, TakePhotoUploadActivity.class);
		// Picks item 0 of the dialog the photo screen shows. takePhoto then expects a camera
		// capture request.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		takePhoto(take);
		((EditText) take.findViewById(R.id.et_description)).setText("our class photo");
		take.findViewById(R.id.tv_send).performClick();
		assertTrue(take.isFinishing());
		runUploadService(MemoryEventUploadService.class);
		AppSession.idleUntil(() -> texts(first).contains("our class photo"));

		// A fresh install: the local album is gone until a sync brings it back from the server.
		clearLocalData();
		// Finishing the old album makes openAlbum create a new one, which reads the emptied
		// tables.
		first.finish();
		album = openAlbum();
		assertFalse(texts(album).contains("a day at school"));
		sync(album);
		assertTrue(texts(album).contains("a day at school"));
		assertTrue(texts(album).contains("our class photo"));
		// Uses the rows the sync wrote back into the local table.
		assertStoredOnServer(GreenDaoHelper.getInstance().getMemoryEventModelDao().loadAll());

		DiaryDetailActivity detail = openRow(album, "a day at school", DiaryDetailActivity.class);
		detail.findViewById(R.id.iv_fuction3).performClick();
		write = AppSession.follow(detail, WriteDiaryActivity.class);
		((EditText) write.findViewById(R.id.et_diary)).setText("a day at the zoo");
		write.findViewById(R.id.tv_send).performClick();
		final WriteDiaryActivity editor = write;
		// The editor finishes only after delayed steps, so a second passes before each check.
		AppSession.idleUntil(() -> {
			later();
			return editor.isFinishing();
		});
		// The edited text shows at once; the sync afterwards checks that the server holds the new
		// text and no longer the old.
		assertTrue(texts(album).contains("a day at the zoo"));
		detail.finish();
		sync(album);
		assertTrue(texts(album).contains("a day at the zoo"));
		assertFalse(texts(album).contains("a day at school"));

		detail = openRow(album, "a day at the zoo", DiaryDetailActivity.class);
		detail.findViewById(R.id.iv_fuction2).performClick();
		// The delete dialog's tv_send confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		final DiaryDetailActivity deleted = detail;
		AppSession.idleUntil(() -> {
			later();
			return deleted.isFinishing();
		});
		assertFalse(texts(album).contains("a day at the zoo"));
		sync(album);
		assertFalse(texts(album).contains("a day at the zoo"));
		// Deleting one diary leaves the photo entry on the server.
		assertTrue(texts(album).contains("our class photo"));

		// The photo opens in the gallery, which shows it again when the phone is turned.
		MemoryEventGalleryActivity gallery = openRow(album, "our class photo", MemoryEventGalleryActivity.class);
		// Rebuilt from the gallery's own intent and recreated, as a turned phone would be.
		gallery = Robolectric.buildActivity(MemoryEventGalleryActivity.class, gallery.getIntent()).setup().recreate().get();
		assertNotNull(gallery.findViewById(R.id.iv_thumb));
	}

	@Test
	public void aTeacherPostsToTheClassAlbumAndAParentOfTheClassSeesIt() throws Exception
	{
		// Another teacher of the class has written in its album.
		assertTrue(session.post("bytalkClassTimeHutAction!writeNotes", "userid", "10002", "classid", "class11", "title", "sports day",
				"datetime", "2015-03-31 15:56:38").contains("\"status\":\"true\""));
		main = session.loginToMain("teacher1@school1", "123456");
		openAlbum().finish();
		Class_HomeAlbumActivity album = openClassAlbum();
		// Another teacher's post is not shown until a sync fetches it.
		assertFalse(texts(album).contains("sports day"));
		sync(album);
		assertTrue(texts(album).contains("sports day"));

		// A teacher (who may send notices) may post to it.
		Class_WriteDiaryActivity write = openFromMenu(album, 0, Class_WriteDiaryActivity.class);
		((EditText) write.findViewById(R.id.et_diary)).setText("class outing");
		write.findViewById(R.id.tv_send).performClick();
		assertTrue(write.isFinishing());
		// Class posts are uploaded by their own service, not by MemoryEventUploadService.
		runUploadService(Class_MemoryEventUploadService.class);
		AppSession.idleUntil(() -> texts(album).contains("class outing"));
		AppSession.logout(main);

		// A parent of the class sees the post after a sync, and may not post.
		main = session.loginToMain("parent1@school1", "123456");
		Class_HomeAlbumActivity parents = openClassAlbum();
		// For the parent the "+" menu is GONE, so there is no way to post.
		assertEquals(View.GONE, parents.findViewById(R.id.arc_menu).getVisibility());
		sync(parents);
		assertTrue(texts(parents).contains("class outing"));
	}

	/** The left menu's class album row, then the class 一年级一班 of the list. */
	private Class_HomeAlbumActivity openClassAlbum() throws Exception
	{
		main.findViewById(com.android.wellchat.R.id.btn_menu_left).performClick();
		main.findViewById(com.android.wellchat.R.id.view_classtimehut).performClick();
		Class_ChooseClassActivity classes = AppSession.follow(main, Class_ChooseClassActivity.class);
		// Waits until the class list has loaded before tapping the class.
		AppSession.idleUntil(() -> texts(classes).contains("一年级一班"));
		return openRow(classes, R.id.lv_classes, "一年级一班", Class_HomeAlbumActivity.class);
	}

	/** Acts as the camera the screen asked for: saves a picture where it was told and returns. */
	private static void takePhoto(Activity screen) throws Exception
	{
		// The screen's request for a picture; its EXTRA_OUTPUT tells where the file must be
		// written.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64×48 blue picture saved as JPEG at quality 90 is enough for a real file to upload.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(output.getPath()))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with null data, because the picture was written to EXTRA_OUTPUT.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The dialog shown while the picture is handled; the photo is ready once it closes.
		final Dialog handling = ShadowDialog.getLatestDialog();
		AppSession.idleUntil(() -> !handling.isShowing());
	}

	/** The picture of the synced diaries downloads from the server. */
	private static void assertStoredOnServer(List<MemoryEventModel> diaries) throws Exception
	{
		// Only image moments are checked, and exactly one is expected: the one class photo taken
		// in the first test.
		int pictures = 0;
		for (MemoryEventModel diary : diaries)
		{
			for (MemoryMomentModel moment : diary.getMemoryMomentModels())
			{
				if (moment.getMomentType() == MemoryMomentBuilder.TYPE_IMAGE)
				{
					// Each image url must answer 200 with a non-empty body.
					HttpURLConnection download = (HttpURLConnection) new URL(moment.getImageUrl()).openConnection();
					assertEquals(200, download.getResponseCode());
					assertTrue(download.getInputStream().readAllBytes().length > 0);
					pictures++;
				}
			}
		}
		assertEquals(1, pictures);
	}

	/** What a new install starts with: no album rows, no upload rows, no user row. */
	private static void clearLocalData()
	{
		GreenDaoHelper.getInstance().getMemoryEventModelDao().deleteAll();
		GreenDaoHelper.getInstance().getClassMemoryEventModelDao().deleteAll();
		GreenDaoHelper.getInstance().getUploadDataModelDao().deleteAll();
		GreenDaoHelper.getInstance().getUserInfoModelDao().deleteAll();
	}

	/** Taps the time valley row of the Find tab. */
	private HomeAlbumActivity openAlbum()
	{
		main.findViewById(com.android.wellchat.R.id.tab_find).performClick();
		main.findViewById(com.android.wellchat.R.id.find_relayout_time_hut).performClick();
		return AppSession.follow(main, HomeAlbumActivity.class);
	}

	/** Pulls the album's list down until the third pull syncs it, and waits for the sync. */
	private static void sync(Activity album) throws Exception
	{
		// The dialog shown before pulling, so a sync's new loading dialog can be told apart from
		// it.
		Dialog before = ShadowDialog.getLatestDialog();
		PullToRefreshListView list = (PullToRefreshListView) album.findViewById(R.id.lv_memorys);
		for (int i = 0; i < 3; i++)
		{
			// Three pulls, each followed by a second of app time; assertNotSame below fails if no
			// new dialog appeared.
			AppSession.pullDown(list);
			later();
		}
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertNotSame("the third pull did not sync", before, loading);
		// The sync is treated as complete once its loading dialog hides.
		AppSession.idleUntil(() -> !loading.isShowing());
	}

	/** Lets a second of the app's time pass (its animations and delayed steps). */
	private static void later()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the album's row that shows the text and opens the screen it leads to. */
	private static <T extends Activity> T openRow(Activity album, String text, Class<T> screen)
	{
		// Album rows live in lv_memorys; the class list passes its own id.
		return openRow(album, R.id.lv_memorys, text, screen);
	}

	private static <T extends Activity> T openRow(Activity from, int listId, String text, Class<T> screen)
	{
		ListView list = ((PullToRefreshListView) from.findViewById(listId)).getRefreshableView();
		// Searches only the child rows currently laid out, so a row scrolled off screen ends in
		// the AssertionError.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			List<String> rowTexts = new ArrayList<>();
			collect(row, rowTexts);
			if (rowTexts.contains(text))
			{
				// getPositionForView gives the adapter position including any header rows, the
				// same kind of position a real tap passes.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return AppSession.follow(from, screen);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Opens the album's "+" menu and taps its item, as a user would. */
	private static <T extends Activity> T openFromMenu(Activity album, int item, Class<T> screen)
	{
		ArcMenu menu = (ArcMenu) album.findViewById(R.id.arc_menu);
		// Child 1 is tapped to open the menu; items are then taken from its arc layout by index.
		menu.getChildAt(1).performClick();
		menu.getArcLayout().getChildAt(item).performClick();
		return AppSession.follow(album, screen);
	}

	/** Runs the upload service the app started, as the system would. */
	private static void runUploadService(Class<? extends Service> service) throws Exception
	{
		// A one-slot array lets the lambda hand back the intent it found.
		Intent[] start = new Intent[1];
		AppSession.idleUntil(() -> {
			// getNextStartedService removes each intent it returns, so services started before the
			// wanted one are passed over.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			start[0] = next;
			return next != null && next.getComponent().getClassName().equals(service.getName());
		});
		// Creates the service and starts it with flags 0 and start id 1, as the system would
		// deliver it.
		Robolectric.buildService(service, start[0]).create().startCommand(0, 1);
	}

	/** The texts shown on the screen. */
	private static List<String> texts(Activity activity)
	{
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// A hidden view's whole subtree is skipped, including any visible children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView)
		{
			// EditText is a TextView too, so typed text is collected as well.
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
