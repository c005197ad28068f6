package com.obtelor.android.project.readKids.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.wellchat.ui.activity.LoginActivity;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemService;

import java.util.concurrent.Callable;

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

import schoolserver.School;
import schoolserver.SchoolServer;

/**
 * Login as LoginAnimActivity drives it: BeemService binds its connection to ConnectionManager,
 * which checks the account on the school server's stand-in and logs in to its chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerLoginTest {

	private SchoolServer server;
	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		Robolectric.buildService(BeemService.class).create();
		ConnectionManager.getInstance().addListener(recorder);
		// What LoginAnimActivity waits for.
		RuntimeEnvironment.getApplication().registerReceiver(recorder.loginReceiver,
				new IntentFilter("LOGIN_SUCCESS"));
	}

	@After
	public void tearDown() throws Exception {
		try {
			ConnectionManager.getInstance().disconnect();
			idleUntil(() -> recorder.disconnected);
		} finally {
			server.stop();
		}
	}

	private void login(String loginName, String password) {
		AccountManager.getInstance().setLoginName(loginName);
		AccountManager.getInstance().setLoginPWD(password);
		ConnectionManager.getInstance().connect();
	}

	@Test
	public void storedAccountLogsInAndGetsItsTree() throws Exception {
		login("teacher1@school1", "123456");
		idleUntil(() -> recorder.logins == 1);

		assertTrue(ConnectionManager.getInstance().isConnected());
		assertEquals("10001@chat-service.example", AccountManager.getInstance().getSelfJID());
		// The own name comes from the organization tree the chat server sent.
		assertEquals("王老师", AccountManager.getInstance().getSelfDisplayName());
		assertNull(recorder.error);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		login("teacher1@school1", "654321");
		idleUntil(() -> recorder.error != null);

		assertEquals("密码错误", recorder.error);
		assertFalse(ConnectionManager.getInstance().isConnected());
	}

	@Test
	public void loginOnAnotherDeviceSendsThisOneBackToLoginWithTheConflictMessage() throws Exception {
		login("teacher2@school1", "123456");
		idleUntil(() -> recorder.logins == 1);

		XMPPConnection otherDevice = otherDeviceLogin("123456");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		idleUntil(() -> app.peekNextStartedActivity() != null);

		Intent started = app.getNextStartedActivity();
		assertFalse(ConnectionManager.hasLoginSuccess);
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.string.string_conflict_info, started.getIntExtra(LoginActivity.ERROR_MSG, 0));
		assertEquals("", AccountManager.getInstance().getLoginPWD());
		assertTrue(otherDevice.isAuthenticated());
		otherDevice.disconnect();
	}

	@Test
	public void offeredUpdateStopsTheLoginUntilItIsPutOff() throws Exception {
		server.school().setRelease(new School.Release(2, false, "修复若干问题", new byte[] { 1, 2, 3 }));
		login("teacher1@school1", "123456");
		idleUntil(() -> recorder.updates == 1);
		assertEquals(0, recorder.logins);

		// UpdateDialog's "later" connects again, which skips the account check this once.
		ConnectionManager.getInstance().connect();
		idleUntil(() -> recorder.logins == 1);
		assertEquals(1, recorder.updates);
	}

	/** The same account logging in with the app on another phone, under the app's resource. */
	private static XMPPConnection otherDeviceLogin(String password) throws Exception {
		SharePreferenceParamsManager settings = SharePreferenceParamsManager.getInstance();
		ConnectionConfiguration config = new ConnectionConfiguration(settings.getTigarseServer(),
				Integer.parseInt(settings.getServerPort()), settings.getServiceDomain());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(AccountManager.getInstance().getJIDPrefix(), password,
				AccountManager.getInstance().getLoginDevice());
		return connection;
	}

	/** Runs the main looper, where ConnectionManager reports, until the condition holds. */
	private static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Records what ConnectionManager reports and the login broadcast. */
	private static class Recorder extends ConnectionManager.ConnectionListener {
		volatile String error;
		volatile int updates;
		volatile int logins;
		volatile boolean disconnected;
		private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logins++;
			}
		};

		@Override
		public void onAuthorized() {
		}

		@Override
		public void onError(String message) {
			error = message;
		}

		@Override
		public void onUpdate() {
			updates++;
		}

		@Override
		public void onDisconnect() {
			disconnected = true;
		}
	}
}
