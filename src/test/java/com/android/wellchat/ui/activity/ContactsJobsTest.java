/*
 * Drives contacts, profiles, passwords, associate accounts and logout through real clicks on the
 * app's screens, then checks both the UI and the server's records. setUp gives each test a fresh
 * AppSession and tearDown closes it. AppSession.follow yields the screen a given one started, and
 * AppSession.idleUntil waits on a condition rather than a fixed time, since server replies arrive
 * on other threads. The private helpers find fields and list rows by the exact text they show,
 * searching views that the adapters build on demand. returnResult hands a finished screen's result
 * back by hand, because nothing here delivers it automatically. associateAccounts is the only
 * screen kept beyond its test body, so that tearDown can destroy it.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ui.chatUI.ChatSingleActivity;
import com.android.wellchat.ui.mainUI.MainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.School;

/**
 * Contacts, the organisation tree, profiles, the password, associate accounts and logging out, from
 * the launcher and the main screen against the school server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest
{
	/**
	 * Opened anew in setUp for every test; tests read session.server for the server's records and
	 * call session.post for direct server calls.
	 */
	private AppSession session;
	/** Destroyed after the test, as the system destroys a finished screen: it listens on the default EventBus. */
	private ActivityController<AssociateAccountActivity> associateAccounts;

	@Before
	public void setUp() throws Exception
	{
		session = AppSession.start();
	}

	@After
	public void tearDown()
	{
		// JUnit creates a new instance per test, so this is null unless the test opened the
		// associate accounts screen. The controller is taken through pause, stop and destroy in
		// lifecycle order.
		if (associateAccounts != null)
		{
			associateAccounts.pause().stop().destroy();
		}
		session.close();
	}

	@Test
	public void aContactIsFoundBySearchAndInTheTreeAndLabelledOnItsProfile() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.tab_contacts).performClick();
		// The contacts tab is found by its fragment tag; its view exists only once the tab click
		// has attached the fragment.
		View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
		ListView contacts = (ListView) tab.findViewById(R.id.lv_contacts);
		// Header and footer, the three accounts and their A-Z sections.
		AppSession.idleUntil(() -> contacts.getAdapter().getCount() == 8);
		((EditText) tab.findViewById(R.id.et_search)).setText("li");
		ListView found = (ListView) tab.findViewById(R.id.lv_search);
		AppSession.idleUntil(() -> found.getAdapter().getCount() == 1);
		// getView with a null convertView builds a detached row, but the avatar's click listener
		// set by the adapter still fires and opens the profile.
		found.getAdapter().getView(0, null, found).findViewById(R.id.iv_avatar).performClick();
		ContactInfoActivity searched = openProfile(main);
		assertEquals("李老师", valueOf(searched, "姓名"));
		assertEquals("教师", valueOf(searched, "部门"));

		// The same contact is reached a second way, down the organisation tree, to check both
		// paths lead to the same profile.
		tab.findViewById(R.id.ll_organization).performClick();
		GroupTreeActivity tree = AppSession.follow(main, GroupTreeActivity.class);
		ListView nodes = (ListView) tree.findViewById(R.id.treeview_groups);
		clickRow(nodes, "教师");
		TreeChildsActivity unit = AppSession.follow(tree, TreeChildsActivity.class);
		ListView members = (ListView) unit.findViewById(R.id.lv_treechildren);
		listRow(members, "李老师").findViewById(R.id.iv_avatar).performClick();
		ContactInfoActivity profile = openProfile(unit);

		rowOf(profile, "标签").performClick();
		LabelMotifyActivity label = AppSession.follow(profile, LabelMotifyActivity.class);
		((EditText) label.findViewById(R.id.ed_contact_info)).setText(" 班主任 ");
		AppSession.clickMenu(label, label.getString(R.string.action_submit));
		// The label screen finishes only after a successful submit, so this wait also confirms the
		// submit went through.
		AppSession.idleUntil(label::isFinishing);
		// The profile refreshes the label only once it receives the label screen's result.
		returnResult(profile, label);
		AppSession.idleUntil(() -> "班主任".equals(valueOf(profile, "标签")));

		profile.findViewById(R.id.btn_chat).performClick();
		// The chat button starts the single chat screen and closes the profile, as the next
		// assertion checks.
		assertEquals(ChatSingleActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void theContactsAndGroupsAreSyncedFromTheServerWhenNoneAreStored() throws Exception
	{
		MainActivity main = session.loginToMain("parent1@school1", "123456");
		// As where the tree and the groups did not come with the login.
		GreenDaoHelper.getInstance().treeDao.deleteAll();
		GreenDaoHelper.getInstance().groupDao.deleteAll();
		main.findViewById(R.id.tab_contacts).performClick();
		View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
		ListView contacts = (ListView) tab.findViewById(R.id.lv_contacts);
		// The contacts list still reaches its full count with the stored tables emptied, which
		// shows the tab fetched them from the server.
		AppSession.idleUntil(() -> contacts.getAdapter().getCount() == 8);

		tab.findViewById(R.id.ll_groups).performClick();
		GroupListActivity groups = AppSession.follow(main, GroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.lv_groups);
		// The group sync may still be under way; the list fills when it ends.
		AppSession.idleUntil(() -> list.getAdapter().getCount() == 1);
		// The only group listed is the one the server holds for this account.
		assertEquals("一年级一班", ((GroupModel) list.getAdapter().getItem(0)).getGroupName());
	}

	@Test
	public void theOwnProfileIsEditedAndSavedOnTheServerButTheNameIsNot() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.mine_relayout_self_data).performClick();
		ContactInfoActivity profile = openProfile(main);

		// Changing the phone number shows the success toast and closes the editor; the profile
		// shows the new value only after receiving the result.
		ContactInfoMotifyActivity edit = editField(profile, "手机", "13800001111");
		AppSession.idleUntil(edit::isFinishing);
		assertEquals(edit.getString(R.string.string_contact_info_success), ShadowToast.getTextOfLatestToast());
		returnResult(profile, edit);
		AppSession.idleUntil(() -> "13800001111".equals(valueOf(profile, "手机")));

		ContactInfoMotifyActivity name = editField(profile, "姓名", "王五");
		// The name field is refused: a toast appears and the editor stays open.
		AppSession.idleUntil(() -> "该项资料不能修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(name.isFinishing());
	}

	@Test
	public void theOwnAvatarIsPickedCroppedAndUploaded() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.mine_relayout_self_data).performClick();
		ContactInfoActivity profile = openProfile(main);

		// External storage is marked as mounted before the tap, so the photo flow runs as on a
		// device that has storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.tv_hint).performClick();
		// Item index 1 of the photo dialog leads to the content picker, as the action checked
		// below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picked = File.createTempFile("picked", ".jpg");
		// The picked file holds a real JPEG image, so anything that decodes it gets a valid
		// picture.
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picked))
		{
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Plays the picker's part by returning the file's URI as the result data.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The crop request names its output file in the "output" extra. The test puts there,
		// unchanged, what a cropper would have written and reports success with no data, since the
		// result lives in the file.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		Files.copy(picked.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		School.Account self = session.server.school().byLoginName("teacher1@school1");
		// Done once the server's avatar hash for the account equals the hash the app computes from
		// the cropped file.
		AppSession.idleUntil(() -> FileUtils.getAvatarHash(cropped).equals(self.avatarHash));
		// The upload and the hash go out on their own threads; either may land first.
		URL stored = new URL(session.server.webBaseUrl() + "avatar/" + cropped.getName());
		// Polls until the server answers 200 for the stored avatar; the next check compares only
		// byte counts, not content.
		AppSession.idleUntil(() -> ((java.net.HttpURLConnection) stored.openConnection()).getResponseCode() == 200);
		try (InputStream in = stored.openStream())
		{
			assertEquals(cropped.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void theFirstLoginFetchesTheContactsThumbnails() throws Exception
	{
		// 王老师's thumbnail is on the server before this phone ever logs in.
		byte[] thumb = "thumbnail of 10002".getBytes(StandardCharsets.UTF_8);
		// A hand-built multipart upload with boundary b0. Its single part is named "small", and
		// its file name carries 10002, the local part the later lookup uses.
		HttpURLConnection upload = (HttpURLConnection) new URL(session.server.webBaseUrl() + "avatarUpload").openConnection();
		upload.setDoOutput(true);
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (java.io.OutputStream out = upload.getOutputStream())
		{
			// Multipart needs CRLF line ends, a blank line between the part's headers and its
			// body, and a closing "--b0--" delimiter.
			out.write(("--b0\r\nContent-Disposition: form-data; name=\"small\"; filename=\"10002_thumb.jpg\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(thumb);
			out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request; 200 means the server stored the thumbnail.
		assertEquals(200, upload.getResponseCode());

		session.loginToMain("teacher1@school1", "123456");
		File saved = AvatarShowAdapter.getinstance().getAvatarThumbFile("10002@" + session.server.school().domain);
		// The thumbnail counts as fetched once the app's file for that JID holds as many bytes as
		// were uploaded.
		AppSession.idleUntil(() -> saved.length() == thumb.length);
	}

	@Test
	public void thePasswordIsChangedOnTheServerAndAnEmptyOneIsRefused() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.mine_relayout_change_pdw).performClick();
		ChangedPwdActivity change = AppSession.follow(main, ChangedPwdActivity.class);

		// An empty new password is refused with the new-password error toast.
		typePasswords(change, "123456", "", "");
		assertEquals(change.getString(R.string.settings_change_pwd_newerror), ShadowToast.getTextOfLatestToast());
		// A five-character pair, identical in both fields, is also refused, and the next line
		// checks the server still holds the old password.
		typePasswords(change, "123456", "abc12", "abc12");
		assertEquals(change.getString(R.string.settings_change_pwd_match), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", session.server.school().byLoginName("teacher1@school1").password);

		// A six-character pair is accepted; the screen finishes only after the change succeeds,
		// and the server then holds the new password.
		typePasswords(change, "123456", "abc123", "abc123");
		AppSession.idleUntil(change::isFinishing);
		assertEquals(change.getString(R.string.settings_change_pwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", session.server.school().byLoginName("teacher1@school1").password);
	}

	@Test
	public void aForgottenPasswordLeadsToTheServersPageAndTheFaqToTheBundledOne() throws Exception
	{
		// No package is set because the activity class is given directly; the launcher intent only
		// gives the login screen its usual start intent.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		login.findViewById(R.id.tv_findpwd).performClick();
		FindPwdActivity find = AppSession.follow(login, FindPwdActivity.class);
		((EditText) find.findViewById(R.id.et_find_pwd)).setText("teacher1@school1");
		find.findViewById(R.id.btn_nextstep).performClick();
		// The browser is started only after an asynchronous step, so the test waits for the
		// started intent before reading it.
		AppSession.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
		String page = shadowOf(find).getNextStartedActivity().getStringExtra("WEB_URL");
		// The page URL is the server's web base plus the login name as a query parameter.
		assertEquals(session.server.webBaseUrl() + "initAppForgetPwd?loginname=teacher1@school1", page);
		// The page is fetched from the server itself and must mention the login name.
		try (InputStream in = new URL(page).openStream())
		{
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("teacher1@school1"));
		}

		login.findViewById(R.id.login_question).performClick();
		LoginQuestionActivity faq = AppSession.follow(login, LoginQuestionActivity.class);
		faq.findViewById(R.id.tv_question_1).performClick();
		// The first FAQ question opens a page bundled in the app's assets, not one on the server.
		assertEquals("file:///android_asset/longinnameerror.html",
				AppSession.follow(faq, SimpleBrowserActivity.class).getIntent().getStringExtra("WEB_URL"));
	}

	@Test
	public void anAssociateAccountIsAddedWithItsGroupsInviteCodeAndDeleted() throws Exception
	{
		AssociateAccountActivity list = openAssociateAccounts(session.loginToMain("teacher1@school1", "123456"));
		ListView accounts = (ListView) list.findViewById(R.id.lv_accounts);

		// The invite code class99 is refused with a toast and leaves the add screen open, so it is
		// finished by hand before the second attempt.
		AddAssociateAccountActivity add = addAccount(list, "class99");
		AppSession.idleUntil(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		add.finish();
		add = addAccount(list, "class11");
		AppSession.idleUntil(add::isFinishing);
		AppSession.idleUntil(() -> accounts.getAdapter().getCount() == 1);
		assertEquals("张明家长", ((TextView) accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.tv_name)).getText());
		// The server's own account list, fetched directly, now links 10001 to the added account
		// 20001.
		assertEquals("[20001]", linkedTo("10001"));

		// The edit menu item shows delete buttons on the rows; the delete goes through only after
		// the confirmation dialog's positive button.
		AppSession.clickMenu(list, list.getString(R.string.edit));
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.ibtn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idleUntil(() -> accounts.getAdapter().getCount() == 0);
		// Deleting in the app also removes the link on the server.
		assertEquals("[]", linkedTo("10001"));
	}

	@Test
	public void aTapOnAnAssociateAccountLogsInAsIt() throws Exception
	{
		AssociateAccountActivity list = openAssociateAccounts(session.loginToMain("teacher1@school1", "123456"));
		ListView accounts = (ListView) list.findViewById(R.id.lv_accounts);
		addAccount(list, "class11");
		AppSession.idleUntil(() -> accounts.getAdapter().getCount() == 1);

		// The tap passes position 0 and id 0, the values a click on the first row would carry.
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		LoginActivity login = AppSession.follow(list, LoginActivity.class);
		// Logging in as the tapped account passes through the login screen and its animation
		// screen before reaching the main screen.
		LoginAnimActivity anim = AppSession.follow(login, LoginAnimActivity.class);
		AppSession.idleUntil(() -> shadowOf(anim).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(anim).getNextStartedActivity().getComponent().getClassName());
		// The app's own account has switched to the associate account.
		assertEquals("20001@chat-service.example", AccountManager.getInstance().getSelfJID());
		// It logs in with its own settings from the server: parent1 is a member.
		assertEquals("1", SharePreferenceParamsManager.getInstance().getVipstatus(AccountManager.getInstance().getLoginName()));
	}

	@Test
	public void loggingOutReturnsToTheLoginScreenAndForgetsTheAccount() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.logout_mine).performClick();
		// The chat connection closes on the connection's own thread; waited for, so that it ends here.
		final boolean[] closed = new boolean[1];
		// Registered before the logout is confirmed, so an onClosed on the connection's thread
		// cannot come before the listener exists. The one-element array lets the anonymous class
		// set a flag the wait reads.
		ConnectionManager.getInstance().addListener(new ConnectionManager.ConnectionListener()
		{
			@Override
			public void onAuthorized()
			{
			}

			@Override
			public void onClosed()
			{
				closed[0] = true;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idleUntil(() -> closed[0]);
		LoginActivity login = AppSession.follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// Logging out clears the stored JID to an empty string and leaves the password field
		// empty.
		assertEquals("", AccountManager.getInstance().getSelfJID());
		assertEquals("", ((EditText) login.findViewById(R.id.account_password)).getText().toString());
	}

	/**
	 * Builds the screen from its started intent rather than through AppSession.follow, so the
	 * controller is kept for tearDown to destroy.
	 */
	private AssociateAccountActivity openAssociateAccounts(MainActivity main)
	{
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.mine_relayout_associate).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AssociateAccountActivity.class.getName(), next.getComponent().getClassName());
		associateAccounts = Robolectric.buildActivity(AssociateAccountActivity.class, next).setup();
		return associateAccounts.get();
	}

	/**
	 * Opens the add screen from the list's menu and submits parent1's login with the given invite
	 * code. It returns without waiting, so callers wait for the result or finish the screen.
	 */
	private static AddAssociateAccountActivity addAccount(AssociateAccountActivity list, String inviteCode)
	{
		AppSession.clickMenu(list, list.getString(R.string.add_associate_account));
		AddAssociateAccountActivity add = AppSession.follow(list, AddAssociateAccountActivity.class);
		((EditText) add.findViewById(R.id.et_invitecode)).setText(inviteCode);
		((EditText) add.findViewById(R.id.et_loginname)).setText("parent1@school1");
		((EditText) add.findViewById(R.id.et_password)).setText("123456");
		add.findViewById(R.id.btn_submit).performClick();
		return add;
	}

	/** The JID local parts of the accounts the server links to the account of local part jid. */
	private String linkedTo(String jid) throws Exception
	{
		List<String> jids = new ArrayList<String>();
		// Posts to the server's account-list action with the jid parameter and reads
		// resultData.accountList. Gson throws if either member is missing. For an empty list,
		// toString gives "[]".
		for (JsonElement account : JsonParser.parseString(session.post("associateAccountAction!getAccountList", "jid", jid))
				.getAsJsonObject().getAsJsonObject("resultData").getAsJsonArray("accountList"))
		{
			jids.add(account.getAsJsonObject().get("jid").getAsString());
		}
		return jids.toString();
	}

	private static void typePasswords(ChangedPwdActivity change, String old, String changed, String confirm)
	{
		((EditText) change.findViewById(R.id.edit_old_pwd)).setText(old);
		((EditText) change.findViewById(R.id.edit_new_pwd)).setText(changed);
		((EditText) change.findViewById(R.id.edit_confirm_pwd)).setText(confirm);
		// Fields are filled exactly as given, empty strings included, so the screen's own checks
		// decide what is refused.
		change.findViewById(R.id.btn_changed_pwd).performClick();
	}

	/** Opens the profile an activity started and waits until the server's fields are shown. */
	private static ContactInfoActivity openProfile(Activity from) throws Exception
	{
		ContactInfoActivity profile = AppSession.follow(from, ContactInfoActivity.class);
		ViewGroup block = (ViewGroup) profile.findViewById(R.id.property_block);
		// The property block stays empty until the server's fields arrive, so any child means the
		// profile is loaded.
		AppSession.idleUntil(() -> block.getChildCount() > 0);
		return profile;
	}

	private static ContactInfoMotifyActivity editField(ContactInfoActivity profile, String title, String value)
	{
		rowOf(profile, title).performClick();
		ContactInfoMotifyActivity edit = AppSession.follow(profile, ContactInfoMotifyActivity.class);
		((EditText) edit.findViewById(R.id.ed_contact_info)).setText(value);
		AppSession.clickMenu(edit, edit.getString(R.string.action_submit));
		// Returns right after submitting; callers wait either for the editor to finish or for a
		// refusal toast.
		return edit;
	}

	/** Hands a finished screen's result back to the one that started it, as the system would. */
	private static void returnResult(Activity to, Activity finished)
	{
		// Takes the latest started-for-result request from the list Robolectric keeps, so a second
		// call sees the next request, not this one again.
		Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The row of a profile field, found by its title. */
	private static View rowOf(ContactInfoActivity profile, String title)
	{
		// Titles are shown with a trailing colon, and a field's row is the title view's parent. A
		// missing title fails the test with the field's name.
		View titleView = textView((ViewGroup) profile.findViewById(R.id.property_block), title + ":");
		assertNotNull("no field " + title, titleView);
		return (View) titleView.getParent();
	}

	private static String valueOf(ContactInfoActivity profile, String title)
	{
		ViewGroup row = (ViewGroup) rowOf(profile, title);
		// The value is the row's second child, index 1, right after the title.
		return ((TextView) row.getChildAt(1)).getText().toString();
	}

	/** Taps the row of a list that shows text. */
	private static void clickRow(ListView list, String text)
	{
		int position = rowIndex(list, text);
		// Passes the adapter's own item id, so the list's item click listener gets the same values
		// a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The row of a list that shows text, as the list's adapter makes it. */
	private static View listRow(ListView list, String text)
	{
		return list.getAdapter().getView(rowIndex(list, text), null, list);
	}

	/**
	 * Builds each row afresh with getView and returns the first whose views show exactly text.
	 * Rows that are a bare TextView rather than a ViewGroup are never matched, and no match throws
	 * AssertionError.
	 */
	private static int rowIndex(ListView list, String text)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof ViewGroup && textView((ViewGroup) row, text) != null)
			{
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The text view showing text. */
	private static View textView(ViewGroup parent, String text)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString()))
			{
				return child;
			}
			if (child instanceof ViewGroup)
			{
				View found = textView((ViewGroup) child, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
