/*
 * Logs in from the launcher screen through the session's server and covers a successful login, a
 * refused password, a login conflict from a second device, and the update prompt in its ignored,
 * accepted and forced forms. Each test starts a fresh AppSession, and the application shadow in
 * app records every activity and service started or stopped. offerUpdate sets a release on the
 * server before login is pressed and waits for the prompt. nextStarted and the service loops drop
 * earlier queued starts so that each check looks only at the start it is about.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.wellchat.AppSession;
import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.APKDownloadService;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.UpdateDialog;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.School;

/** Login from the launcher screen against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest
{
	/**
	 * Bytes the server offers as the new build; the download test compares the installed file with
	 * them byte for byte.
	 */
	private static final byte[] NEW_BUILD = { 1, 2, 3 };

	private AppSession session;
	/**
	 * Gives access to the queues of started activities and started or stopped services that the
	 * tests drain and inspect.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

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
	public void anAccountLogsInAndTheMainScreenOpens() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		// Login must leave the account manager with the account's own JID, which the chat history
		// queries in other tests rely on.
		assertEquals("10001@chat-service.example", AccountManager.getInstance().getSelfJID());
		assertTrue(main.getWindow().getDecorView().isShown());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception
	{
		session.typeAndLogin("teacher1@school1", "654321");
		// The toast carries the server's own refusal text, not a string from the app's resources.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondLoginOfTheAccountSendsTheFirstBackToLoginWithTheConflictMessage() throws Exception
	{
		MainActivity main = session.loginToMain("teacher2@school1", "123456");
		// The second connection uses the same account and device resource, so the server sees the
		// same full JID log in twice.
		XMPPConnection otherDevice = otherDeviceLogin("123456");
		AppSession.idleUntil(() -> nextStarted(LoginActivity.class) != null);

		// The conflict sends the first device back to the login screen, where the conflict dialog
		// is expected to be showing.
		LoginActivity login = AppSession.follow(main, LoginActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.string_conflict_info), shadowOf(dialog).getMessage().toString());
		// The static flag has to be cleared, or the app would treat itself as still logged in.
		assertFalse(ConnectionManager.hasLoginSuccess);
		assertTrue(otherDevice.isAuthenticated());
		// Closed here so the extra connection does not outlive the test.
		AppSession.disconnect(otherDevice);
	}

	@Test
	public void anIgnoredUpdateGoesOnWithTheLogin() throws Exception
	{
		UpdateDialog dialog = offerUpdate(false);
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
		// Cancelling the prompt lets the login carry on to the main screen.
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		AppSession.idleUntil(() -> nextStarted(MainActivity.class) != null);
		// session.loginAnim holds the screen pressLogin went through; the main screen is started
		// from it.
		AppSession.follow(session.loginAnim.get(), MainActivity.class);
	}

	@Test
	public void anUpdateDownloadsTheNewBuildAndOffersItForInstalling() throws Exception
	{
		offerUpdate(false).findViewById(R.id.umeng_update_id_ok).performClick();
		AppSession.idle();

		// Other services start during login; entries are taken off the queue until the download
		// service's start is reached.
		Intent download = app.getNextStartedService();
		while (!download.getComponent().getClassName().equals(APKDownloadService.class.getName()))
		{
			download = app.getNextStartedService();
		}
		// Robolectric starts no service: it is created and handed the start as the system would.
		Robolectric.buildService(APKDownloadService.class, download).create().startCommand(0, 1);
		// The install prompt is an ACTION_VIEW start, so the wait skips any other start at the
		// head of the queue.
		AppSession.idleUntil(() -> app.peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(app.peekNextStartedActivity().getAction()));
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data points at the downloaded file, which must hold exactly what
		// the server offered.
		assertArrayEquals(NEW_BUILD, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aForcedUpdateThatIsPutAsideShutsTheAppDown() throws Exception
	{
		UpdateDialog dialog = offerUpdate(true);
		// A forced update hides the cancel button, so back is the only way to put the prompt
		// aside.
		assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
		// Only what putting the prompt aside stops counts.
		while (app.getNextStoppedService() != null)
		{
			continue;
		}
		dialog.onBackPressed();
		AppSession.idle();

		// Putting a forced update aside ends the launcher screen with a cancelled result and stops
		// the BeemService.
		assertTrue(session.loginAnim.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(session.loginAnim.get()).getResultCode());
		assertEquals(BeemService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	/** The stand-in offers a newer build; login is pressed and the prompt awaited. */
	private UpdateDialog offerUpdate(boolean forced) throws Exception
	{
		// Set before login is pressed, since the check against the release happens during the
		// login flow.
		session.server.school().setRelease(new School.Release(2, forced, "修复若干问题", NEW_BUILD));
		// pressLogin rather than loginToMain, because the update prompt stops the login before the
		// main screen opens.
		session.pressLogin("teacher1@school1", "123456");
		AppSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		return (UpdateDialog) ShadowDialog.getLatestDialog();
	}

	/** Peeks at the next started screen, dropping the starts of other screens before it. */
	private Intent nextStarted(Class<? extends Activity> screen)
	{
		Intent next;
		// Entries for other screens at the head of the queue are removed; a matching intent is
		// only peeked and left queued for AppSession.follow. Returns null once the queue is empty.
		while ((next = app.peekNextStartedActivity()) != null && !next.getComponent().getClassName().equals(screen.getName()))
		{
			app.getNextStartedActivity();
		}
		return next;
	}

	/** The same account logging in with the app on another phone, under the app's resource. */
	private static XMPPConnection otherDeviceLogin(String password) throws Exception
	{
		SharePreferenceParamsManager settings = SharePreferenceParamsManager.getInstance();
		// Host, port and service domain come from the app's saved settings, so the second
		// connection reaches the same server the app uses.
		ConnectionConfiguration config = new ConnectionConfiguration(settings.getTigarseServer(),
				Integer.parseInt(settings.getServerPort()), settings.getServiceDomain());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// Same JID prefix and device resource as the app, which is what makes the server treat
		// this as a conflicting login.
		connection.login(AccountManager.getInstance().getJIDPrefix(), password, AccountManager.getInstance().getLoginDevice());
		return connection;
	}
}
