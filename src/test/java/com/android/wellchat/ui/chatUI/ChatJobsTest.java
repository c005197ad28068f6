/*
 * Drives the chat screens end to end under Robolectric: each test logs in through AppSession,
 * connects a ChatPeer as a second account, acts on views as a user would, and checks what the peer
 * receives or what the screen lists. Work on the app's threads is waited out with
 * AppSession.idleUntil, which keeps idling until its condition holds. The helpers below find rows
 * by their text, walk view trees breadth-first and send each kind of message. A peer's next()
 * hands out messages in arrival order, so every sent message is taken from the peer before the
 * next one is awaited.
 */
package com.android.wellchat.ui.chatUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ShadowSelfOrderedBroadcastReceiver;
import com.android.wellchat.baidumap.PointMapActivity;
import com.android.wellchat.ui.activity.ChatImageViewActivity;
import com.android.wellchat.ui.activity.GroupListActivity;
import com.android.wellchat.ui.activity.ImageCompressionActivity;
import com.android.wellchat.ui.activity.TextToSpeechActivity;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.gif.StickerModel;

import de.greenrobot.dao.Property;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Chat from the main screen against the school server's stand-in, with teacher2 on another client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowMicrophone.class, ShadowSelfOrderedBroadcastReceiver.class })
public class ChatJobsTest
{
	// A new session is started for every test and closed last in tearDown.
	private AppSession session;
	// Set by the tests that need the other account; it stays null if a test fails before creating
	// it.
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception
	{
		// Runs before the storage and permission setup, so each test begins from a freshly started
		// session.
		session = AppSession.start();
		// A device with its storage mounted and a microphone the app may use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	@After
	public void tearDown()
	{
		// Null when the test never got as far as connecting its peer.
		if (peer != null)
		{
			// The peer connects to the session's server, so it is closed before the session.
			peer.close();
		}
		session.close();
	}

	@Test
	public void textStickerPhotoAndVoiceReachTheOtherAccountAndItsReceiptsMarkThemRead() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatSingleActivity chat = openChatWith(main, peer.jid);

		List<MessageModel> got = sendTextStickerPhotoAndVoice(chat, peer);
		for (MessageModel message : got)
		{
			// Each message arrives as a one-to-one message ("1", the message type ChatPeer also
			// posts for direct messages) sent from the logged-in account.
			assertEquals("1", message.getMessageType());
			assertEquals("10001@chat-service.example", message.getFromJID());
		}
		// Nothing is marked read until the peer sends its receipts.
		assertEquals(0, readMarks(chat));
		for (MessageModel message : got)
		{
			// Posts a read receipt for each message; the server's JSON reply must report status
			// true.
			assertTrue(peer.read(message).contains("\"status\":\"true\""));
		}
		// One mark is expected for each of the four messages. Receipts reach the screen
		// asynchronously, so the count is polled.
		AppSession.idleUntil(() -> readMarks(chat) == 4);
	}

	@Test
	public void theGroupsMembersGetWhatIsSentToTheGroup() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatPeer parent = new ChatPeer(session, "20001");
		try
		{
			// The group list is reached from the contacts tab.
			main.findViewById(R.id.tab_contacts).performClick();
			GroupListActivity groups = null;
			ListView list = null;
			// The group list asks the chat server each time it opens. Now and then (seen only in
			// full-suite runs) that first answer never comes; the user then opens the list again.
			for (int attempt = 0; attempt < 3 && (list == null || list.getAdapter().getCount() != 1); attempt++)
			{
				// A list screen opened by an earlier attempt is closed before the list is opened
				// again.
				if (groups != null)
				{
					groups.finish();
				}
				main.findViewById(R.id.ll_groups).performClick();
				groups = AppSession.follow(main, GroupListActivity.class);
				// A final copy is taken because the lambda below cannot capture list, which is
				// reassigned on every attempt.
				final ListView shown = (ListView) groups.findViewById(R.id.lv_groups);
				list = shown;
				// 10000 ms deadline. Once it passes, the condition turns true without the group
				// having loaded, so the wait ends quietly and the loop may try again.
				long end = System.currentTimeMillis() + 10000;
				AppSession.idleUntil(() -> (shown.getAdapter() != null && shown.getAdapter().getCount() == 1) || System.currentTimeMillis() > end);
			}
			// After three empty attempts the test fails here.
			assertEquals(1, list.getAdapter().getCount());
			list.performItemClick(null, 0, 0);
			ChatGroupActivity chat = AppSession.follow(groups, ChatGroupActivity.class);

			for (MessageModel message : sendTextStickerPhotoAndVoice(chat, peer))
			{
				// "2" marks a group message. The from JID is the group's, and the member JID names
				// the sender.
				assertEquals("2", message.getMessageType());
				assertEquals("class11@groups.chat-service.example", message.getFromJID());
				assertEquals("10001@chat-service.example", message.getGroupMemberJID());
				// The other member receives the same kinds of message in the same order.
				assertEquals(message.getMime(), parent.next().getMime());
			}
			// The sender's own copy comes back from the group and is not shown twice.
			assertEquals(4, messages(chat).getAdapter().getCount() - messages(chat).getHeaderViewsCount()
					- messages(chat).getFooterViewsCount());
		}
		finally
		{
			// Only the extra member is closed here; tearDown closes peer.
			parent.close();
		}
	}

	@Test
	public void anAccountWhoseIdBeginsWithAMembersIdGetsThatMembersGroupMessages() throws Exception
	{
		// The new account's id is the peer's id "10001" followed by one more digit. Adding it to
		// the group's members makes it a recipient in its own right.
		session.server.school().addAccount("teacher11@school1", "123456", "100011", "赵老师", 2);
		session.server.school().group("class11").members.add("100011");
		MainActivity main = session.loginToMain("teacher11@school1", "123456");
		peer = new ChatPeer(session, "10001");
		// The peer posts to the group over the web interface; the server's reply must report
		// status true.
		assertTrue(peer.sendGroupText("class11@groups.chat-service.example", "王老师", "下午大扫除").contains("\"status\":\"true\""));
		ListView recent = (ListView) main.findViewById(R.id.rencentcontactlist);
		((ViewPager) main.findViewById(R.id.tab1ViewPager)).setCurrentItem(0);
		// Page 0 holds the recent conversations; the group's conversation should be the only row.
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 1);
		View row = recent.getAdapter().getView(0, null, recent);
		// Only the end is compared, so whatever the row shows before the body does not matter.
		assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().endsWith("下午大扫除"));
	}

	@Test
	public void aMessageFromTheOtherAccountIsListedShownReadSearchedAndDeleted() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		// The text goes through the web interface, as another client would send it.
		peer.sendText("10001@chat-service.example", "李老师", "明天开会");
		ListView recent = (ListView) main.findViewById(R.id.rencentcontactlist);
		View badge = main.findViewById(R.id.tab_chat).findViewById(R.id.tv_badge);
		// The chat tab's badge appears once the unread message has been stored.
		AppSession.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		// The chat tab opens on the notices; the recent conversations are the page before them.
		((ViewPager) main.findViewById(R.id.tab1ViewPager)).setCurrentItem(0);
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 1);
		View row = recent.getAdapter().getView(0, null, recent);
		// The row shows the nickname the peer posted and the body of the last message.
		assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("明天开会", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		// Robolectric only records the started intent, so the conversation screen is built from
		// that intent and taken through create, start and resume.
		recent.performItemClick(row, 0, 0);
		ActivityController<ChatSingleActivity> opened = Robolectric.buildActivity(ChatSingleActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The message is listed, and opening the conversation sends the peer a read notice.
		assertTrue(hasRow(opened.get(), "明天开会"));
		assertEquals("MSG_MIME_READ", peer.next().getMime());
		// What comes while the screen is away (the badge shows it) is listed when it is back.
		opened.pause();
		// Sent while the screen is paused.
		peer.sendText("10001@chat-service.example", "李老师", "带上材料");
		AppSession.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		// Resuming reloads the conversation, which lists the new message and sends a second read
		// notice.
		opened.resume();
		assertTrue(hasRow(opened.get(), "带上材料"));
		assertEquals("MSG_MIME_READ", peer.next().getMime());
		// This reply becomes the conversation's last message in the recent list.
		sendText(opened.get(), "收到");
		// Back to the list, as the system closes the screen: the row shows the reply and no count.
		opened.get().onBackPressed();
		// The lifecycle is ended step by step, so the main screen refreshes the way it does after
		// the system closes the chat.
		opened.pause().stop().destroy();
		// The row is built fresh on every poll, so the check always sees the adapter's current
		// data.
		AppSession.idleUntil(() -> "收到".contentEquals(((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.tv_content)).getText()));
		assertEquals(View.GONE, recent.getAdapter().getView(0, null, recent).findViewById(R.id.tv_unread_count).getVisibility());

		// The search box is not inside the list, so it is looked up from the root view.
		EditText search = (EditText) ((View) recent.getParent()).getRootView().findViewById(R.id.et_search);
		// A character that is not in the contact's nickname filters the one conversation out.
		search.setText("王");
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 0);
		// A character of the nickname brings it back.
		search.setText("李");
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 1);
		// The long-press listener is called directly, and its confirmation dialog is accepted with
		// the positive button.
		recent.getOnItemLongClickListener().onItemLongClick(recent, row, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the filter cleared, an empty list shows that the conversation was deleted and not
		// just hidden.
		search.setText("");
		AppSession.idleUntil(() -> recent.getAdapter().getCount() == 0);
	}

	@Test
	public void aRefusedMessageIsMarkedFailedAndResentFromItsMenu() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatSingleActivity chat = openChatWith(main, peer.jid);
		// The school takes the other account's right to chat away, then gives it back.
		session.server.school().byJid("10002").canTalk = false;
		sendText(chat, "在吗");
		// The row's error mark shows that the send failed.
		AppSession.idleUntil(() -> rowOf(chat, "在吗").findViewById(R.id.chat_is_error).getVisibility() == View.VISIBLE);
		// The stored row shows the failure at once; the send result's broadcast follows it.
		Thread.sleep(200);
		AppSession.idle();
		session.server.school().byJid("10002").canTalk = true;

		// Tapping the failed row opens its menu; item 0 sends the message again.
		rowOf(chat, "在吗").findViewById(R.id.rl_rowmessage_view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MessageModel resent = peer.next();
		assertEquals("在吗", resent.getBody());
		// Once the resend succeeds, the error mark is cleared.
		AppSession.idleUntil(() -> rowOf(chat, "在吗").findViewById(R.id.chat_is_error).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aTextIsCopiedReadAloudForwardedAndDeletedFromItsMenu() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatPeer parent = new ChatPeer(session, "20001");
		try
		{
			ChatSingleActivity chat = openChatWith(main, peer.jid);
			sendText(chat, "下午三点开会");
			// Takes the peer's copy so that later next() calls only see what is sent after it.
			peer.next();

			// Item 0 of the text's menu copies the text to the clipboard.
			menu(chat, "下午三点开会", 0);
			ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("下午三点开会", clipboard.getText().toString());

			// Item 4 opens the read-aloud screen with the text.
			menu(chat, "下午三点开会", 4);
			TextToSpeechActivity speech = AppSession.follow(chat, TextToSpeechActivity.class);
			assertEquals("下午三点开会", ((TextView) speech.findViewById(R.id.tv_content)).getText().toString());

			// Item 1 starts the contact picker for a result; the picker is built from the recorded
			// intent.
			menu(chat, "下午三点开会", 1);
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			ChatForwardActivity forward = Robolectric.buildActivity(ChatForwardActivity.class, pick).setup().get();
			ExpandableListView targets = (ExpandableListView) forward.findViewById(R.id.lv_contact);
			// The picker loads its contacts asynchronously, and forwardTarget returns null until
			// they are listed.
			AppSession.idleUntil(() -> forwardTarget(targets, "张明家长") != null);
			forwardTarget(targets, "张明家长").performClick();
			// The parent receives the forwarded text, sent from the logged-in account, and the
			// original conversation closes.
			MessageModel forwarded = parent.next();
			assertEquals("下午三点开会", forwarded.getBody());
			assertEquals("10001@chat-service.example", forwarded.getFromJID());
			assertTrue(chat.isFinishing());

			// After forwarding, the picker opens the conversation with the chosen contact.
			ChatSingleActivity withParent = AppSession.follow(forward, ChatSingleActivity.class);
			AppSession.idleUntil(() -> hasRow(withParent, "下午三点开会"));
			// Item 2 deletes the message, and its row disappears at once.
			menu(withParent, "下午三点开会", 2);
			assertFalse(hasRow(withParent, "下午三点开会"));
			// No stored message has the parent's JID as its sender.
			for (MessageModel kept : GreenDaoHelper.getInstance().msgModelDao.loadAll())
			{
				assertFalse(parent.jid.equals(kept.getFromJID()));
			}
		}
		finally
		{
			parent.close();
		}
	}

	@Test
	public void aReceivedPhotoIsShownOpenedAndSaved() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatSingleActivity chat = openChatWith(main, peer.jid);
		// The full picture is 200x150. The 60x85 thumbnail matches the width and height that
		// sendPhoto posts.
		byte[] photo = jpeg(200, 150);
		String name = peer.sendPhoto("10001@chat-service.example", "李老师", photo, jpeg(60, 85));
		// The picture opens once its thumbnail is down.
		AppSession.idleUntil(() -> {
			View image = receivedImage(chat);
			if (image != null)
			{
				image.performClick();
			}
			return shadowOf(chat).peekNextStartedActivity() != null;
		});
		ChatImageViewActivity viewer = AppSession.follow(chat, ChatImageViewActivity.class);
		// The viewer saves under WellChat/pics with the name the peer uploaded.
		File saved = new File(Environment.getExternalStorageDirectory(), "WellChat/pics/" + name);
		// The save item is selected on every poll until the file exists, since the full picture
		// may still be downloading.
		AppSession.idleUntil(() -> {
			clickMenu(viewer, R.id.item_favourites);
			return saved.exists();
		});
		// The saved file holds exactly the bytes that were uploaded.
		assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theLocationIsSentAndAReceivedOneIsShownOnTheMap() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Permission and a GPS fix are in place before login, so the app finds a location as soon
		// as it asks.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatSingleActivity chat = openChatWith(main, peer.jid);

		chat.findViewById(R.id.btn_attach).performClick();
		((GridView) chat.findViewById(R.id.attach_gridview)).performItemClick(null, 5, 5);
		MessageModel sent = peer.next();
		assertEquals("MSG_MIME_LOCATION", sent.getMime());
		// The coordinates reach the peer unchanged, to within 1e-9.
		assertEquals(31.2304, sent.getLatitude(), 1e-9);
		assertEquals(121.4737, sent.getLongitude(), 1e-9);
		// Without an address from the system's geocoder, the text is the coordinates.
		assertEquals("31.230400, 121.473700", sent.getBody());

		// The peer sends a location named by its address text.
		peer.sendLocation("10001@chat-service.example", "李老师", "人民广场", 31.2333, 121.4750);
		AppSession.idleUntil(() -> hasRow(chat, "人民广场"));
		rowOf(chat, "人民广场").findViewById(R.id.chat_text).performClick();
		PointMapActivity map = AppSession.follow(chat, PointMapActivity.class);
		// The map's description is the address followed by both coordinates with six decimals, for
		// example 31.2333 shown as 31.233300.
		assertEquals("人民广场 (31.233300, 121.475000)", map.findViewById(R.id.bmapView).getContentDescription());
	}

	@Test
	public void aVideoTakenWithTheCameraReachesTheOtherAccount() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		peer = new ChatPeer(session, "10002");
		ChatSingleActivity chat = openChatWith(main, peer.jid);

		chat.findViewById(R.id.btn_attach).performClick();
		((GridView) chat.findViewById(R.id.attach_gridview)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		// The camera records two seconds of 64x48 video where it is asked to.
		String output = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		byte[] video = "....ftypmp42 two seconds of video".getBytes();
		Files.write(new File(output).toPath(), video);
		// The retriever shadow answers for this path with a 64x48 size, a 2000 ms duration and a
		// frame at 1000000 µs, which is the one-second mark.
		ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(output, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The camera's result is delivered, and the confirm dialog that follows is accepted.
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		MessageModel got = peer.next();
		assertEquals("MSG_MIME_VIDEO", got.getMime());
		// The uploaded file holds exactly the bytes the camera wrote.
		assertArrayEquals(video, peer.download(got.getRemoteFileName()));
		// The server's answer ends the row's sending state before the screen closes.
		AppSession.idleUntil(() -> MessageModelDaoImpl.query(new Property[] { MessageModelDao.Properties.Mime,
				MessageModelDao.Properties.IsSending }, new String[] { "MSG_MIME_VIDEO", "false" }).size() == 1);
	}

	/** The picture of the first received photo the conversation shows, or null. */
	private static View receivedImage(ChatActivity chat)
	{
		// Every row is built anew with getView, and only a visible image counts, so a row with a
		// hidden image is skipped.
		ListView list = messages(chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View image = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_image);
			if (image != null && image.getVisibility() == View.VISIBLE)
			{
				return image;
			}
		}
		return null;
	}

	/** Long-presses the message showing text and picks an item of its menu. */
	private static void menu(ChatActivity chat, String text, int item)
	{
		// The long press on the row's text opens the message's menu; after the item is clicked,
		// pending work is idled.
		View row = rowOf(chat, text);
		row.findViewById(R.id.chat_text).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppSession.idle();
	}

	/** The row of the forward screen that names the contact. */
	private static View forwardTarget(ExpandableListView list, String name)
	{
		// The adapter is null until the contacts have loaded; null is then returned, so a polling
		// caller simply tries again.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++)
		{
			for (int child = 0; child < adapter.getChildrenCount(group); child++)
			{
				View row = adapter.getChildView(group, child, false, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString()))
				{
					// The ll_forward part of the row is what takes the click.
					return row.findViewById(R.id.ll_forward);
				}
			}
		}
		return null;
	}

	// Encodes a width x height RGB image, black apart from one orange pixel, as JPEG with ImageIO.
	private static byte[] jpeg(int width, int height) throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xff8800);
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Sends a text, a sticker, a photo and a voice message as a user does, and returns them as the
	 * other client got them, each checked against what was sent.
	 */
	private static List<MessageModel> sendTextStickerPhotoAndVoice(ChatActivity chat, ChatPeer to) throws Exception
	{
		// Each message is taken from the peer before the next is sent, so to.next() always matches
		// the one just sent.
		List<MessageModel> got = new ArrayList<MessageModel>();
		EditText input = (EditText) chat.findViewById(R.id.et_input);
		input.setText("你好");
		// Caret after the two typed characters, so the emoji code is inserted at the end of the
		// text.
		input.setSelection(2);
		chat.findViewById(R.id.btn_emoji).performClick();
		AppSession.idle();
		// The first emoji button in the pager is picked. Its tag after "EMOJI_", wrapped in
		// brackets, is the code sent: a tag "EMOJI_x" adds "[x]".
		View emoji = find(chat.findViewById(R.id.awesomepager),
				v -> v.getTag() instanceof String && ((String) v.getTag()).startsWith("EMOJI_"));
		emoji.performClick();
		String code = "[" + ((String) emoji.getTag()).substring("EMOJI_".length()) + "]";
		chat.findViewById(R.id.btn_send).performClick();
		MessageModel text = to.next();
		assertEquals("MSG_MIME_TEXT", text.getMime());
		assertEquals("你好" + code, text.getBody());
		got.add(text);

		// Checking the first sticker set fills the pager with views tagged with a StickerModel;
		// clicking one sends it straight away.
		RadioGroup stickerSets = (RadioGroup) chat.findViewById(R.id.stickers_radio_group);
		((RadioButton) stickerSets.getChildAt(0)).setChecked(true);
		AppSession.idle();
		View sticker = find(chat.findViewById(R.id.awesomepager), v -> v.getTag() instanceof StickerModel);
		String stickerName = ((StickerModel) sticker.getTag()).getFileName();
		sticker.performClick();
		MessageModel face = to.next();
		assertEquals("MSG_MIME_FACE", face.getMime());
		// The remote name is "men/" followed by the sticker's file name.
		assertEquals("men/" + stickerName, face.getRemoteFileName());
		got.add(face);

		byte[] photo = takePhoto(chat);
		MessageModel image = to.next();
		assertEquals("MSG_MIME_IMAGE", image.getMime());
		// The server holds exactly the file the preview returned.
		assertArrayEquals(photo, to.download(image.getRemoteFileName()));
		got.add(image);

		// Switches the input to voice. The record button is held for 1100 ms, and the message
		// reports a length of 1.
		chat.findViewById(R.id.btn_voice).performClick();
		View record = chat.findViewById(R.id.voice_button);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Thread.sleep(1100);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		MessageModel voice = to.next();
		assertEquals("MSG_MIME_VOICE", voice.getMime());
		assertEquals(1, voice.getResLength());
		// The uploaded recording is the shadow microphone's SOUND.
		assertArrayEquals(ShadowMicrophone.SOUND, to.download(voice.getRemoteFileName()));
		got.add(voice);
		return got;
	}

	// Does not wait for the send; callers wait through the peer or the row.
	private static void sendText(ChatActivity chat, String text)
	{
		((EditText) chat.findViewById(R.id.et_input)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	// The inner ListView of the pull-to-refresh wrapper. Its adapter also counts header and footer
	// views.
	private static ListView messages(ChatActivity chat)
	{
		return ((PullToRefreshListView) chat.findViewById(R.id.lv_chat)).getRefreshableView();
	}

	// Turns rowOf's failure into false so it can be used as a polling condition.
	private static boolean hasRow(ChatActivity chat, String text)
	{
		try
		{
			rowOf(chat, text);
			return true;
		}
		catch (AssertionError notYet)
		{
			return false;
		}
	}

	/** The row of the conversation that shows text. */
	private static View rowOf(ChatActivity chat, String text)
	{
		// The first row holding any TextView whose text contains text; a partial match is enough.
		ListView list = messages(chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			try
			{
				find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
				return row;
			}
			catch (AssertionError notThisRow)
			{
				// next row
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Opens the conversation with the account from the contacts tab of the main screen. */
	static ChatSingleActivity openChatWith(MainActivity main, String jid) throws Exception
	{
		// Waits until the contacts list holds 8 entries. Entries without data are skipped, and a
		// contact whose talk JID matches is clicked.
		main.findViewById(R.id.tab_contacts).performClick();
		View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
		ListView contacts = (ListView) tab.findViewById(R.id.lv_contacts);
		AppSession.idleUntil(() -> contacts.getAdapter().getCount() == 8);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++)
		{
			Object item = contacts.getAdapter().getItem(i);
			if (item instanceof PinnedSectionListView.Item && ((PinnedSectionListView.Item<?>) item).data != null
					&& ((TreeModel) ((PinnedSectionListView.Item<?>) item).data).getBytalkjid().equals(jid))
			{
				contacts.performItemClick(null, i, 0);
			}
		}
		// Returns the conversation screen started by the click.
		return AppSession.follow(main, ChatSingleActivity.class);
	}

	/**
	 * Takes a photo through the attach panel: the camera writes it where it is asked to, the
	 * preview's submit returns it, and the send dialog is confirmed. Returns the file sent.
	 */
	private static byte[] takePhoto(ChatActivity chat) throws Exception
	{
		// Position 0 of the attach grid asks the camera for a photo; a 320x240 JPEG is written to
		// the file the intent names.
		chat.findViewById(R.id.btn_attach).performClick();
		GridView attach = (GridView) chat.findViewById(R.id.attach_gridview);
		attach.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(320, 240,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(picture, "jpg", new File(output.getPath()));
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The camera result makes the chat start the compression preview, which is built from the
		// recorded intent.
		ShadowActivity.IntentForResult previewStart = shadowOf(chat).getNextStartedActivityForResult();
		ImageCompressionActivity preview = Robolectric.buildActivity(ImageCompressionActivity.class,
				previewStart.intent).setup().get();
		TextView size = (TextView) preview.findViewById(R.id.compression_image_size);
		// The size label fills in once the preview is ready; only then is submit pressed.
		AppSession.idleUntil(() -> size.getText().length() > 0);
		clickMenu(preview, R.id.item_submit);
		ShadowActivity done = shadowOf(preview);
		// The preview returns the path of the file to send under PATH. Its code and intent are
		// handed back to the chat, and the send dialog is confirmed.
		String sent = done.getResultIntent().getStringExtra("PATH");
		shadowOf(chat).receiveResult(previewStart.intent, done.getResultCode(), done.getResultIntent());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Files.readAllBytes(new File(sent).toPath());
	}

	// Counts visible read marks whose background was inflated from read_icon; a mark drawn from
	// another drawable does not count.
	private static int readMarks(ChatActivity chat)
	{
		ListView list = messages(chat);
		int read = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			View mark = row.findViewById(R.id.chat_isread);
			if (mark != null && mark.getVisibility() == View.VISIBLE
					&& shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.read_icon)
			{
				read++;
			}
		}
		return read;
	}

	private static void clickMenu(Activity activity, int id)
	{
		// The options menu is built into a RoboMenu and the item is selected on it directly, so no
		// menu has to be shown.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static MotionEvent touch(int action)
	{
		// Down and event times are both the current uptime; the touch is at (10, 10) with no meta
		// state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	/** The first view under root that matches. */
	static View find(View root, Predicate<View> matches)
	{
		// Breadth-first: views are taken from the front of the list and their children appended,
		// so the first match nearest the root wins.
		List<View> queue = new ArrayList<View>();
		queue.add(root);
		while (!queue.isEmpty())
		{
			View view = queue.remove(0);
			if (matches.test(view))
			{
				return view;
			}
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					queue.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		// Thrown as an AssertionError so that callers such as rowOf can catch it and go on
		// searching.
		throw new AssertionError("no such view");
	}
}
