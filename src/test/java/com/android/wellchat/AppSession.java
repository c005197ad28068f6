/*
 * start builds a session and binds BeemService. Then pressLogin, typeAndLogin or loginToMain fills
 * the login, loginAnim and main controllers in that order. close must end every session, so the
 * chat connection is down before the server stops. The static helpers act on screens that are
 * already open: they follow started activities, click menus and pull lists, and they run the main
 * looper. idleUntil waits for results that come from the connection's own threads.
 */
package com.android.wellchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.wellchat.ui.activity.LoginActivity;
import com.android.wellchat.ui.activity.LoginAnimActivity;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

/**
 * Drives the app from its launcher as a user would, against the school server's stand-in.
 * Robolectric starts no service on startService or bindService, so BeemService is created here as
 * the system would create it, and its binder is handed to bindService.
 */
public final class AppSession
{
	public final SchoolServer server;
	/**
	 * Set by pressLogin and loginToMain and replaced on each login; loginAnim is null when the
	 * press started no animation.
	 */
	public ActivityController<LoginActivity> login;
	public ActivityController<LoginAnimActivity> loginAnim;
	public ActivityController<MainActivity> main;

	private AppSession(SchoolServer server)
	{
		this.server = server;
	}

	/** Starts the stand-in server; stop it with {@link #close()}. */
	public static AppSession start() throws Exception
	{
		AppSession session = new AppSession(SchoolServer.start());
		Application app = RuntimeEnvironment.getApplication();
		// Created once per session; every bindService to this component then gets this binder, so
		// all screens share one service instance.
		BeemService service = Robolectric.buildService(BeemService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeemService.class), service.onBind(null));
		return session;
	}

	/** Opens the launcher screen, types the account and presses login; returns the login screen. */
	public LoginActivity typeAndLogin(String loginName, String password) throws Exception
	{
		LoginActivity screen = pressLogin(loginName, password);
		if (loginAnim == null)
		{
			return screen;
		}
		final ShadowActivity animShadow = shadowOf(loginAnim.get());
		// Waits until the animation has either started its next screen or finished, whichever
		// comes first.
		idleUntil(() -> animShadow.peekNextStartedActivity() != null || loginAnim.get().isFinishing());
		// The login screen gets the animation's result, as the system would hand it back.
		shadowOf(screen).receiveResult(loginAnim.getIntent(), animShadow.getResultCode(), animShadow.getResultIntent());
		// Runs the login screen's handling of that result.
		idle();
		return screen;
	}

	/**
	 * Opens the launcher screen, types the account, presses login and opens the login animation
	 * it starts (loginAnim, left null when none starts), without waiting for the login's end.
	 */
	public LoginActivity pressLogin(String loginName, String password)
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start and resume, as a launch from the launcher does.
		login = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
		LoginActivity screen = login.get();
		((EditText) screen.findViewById(R.id.account_username)).setText(loginName);
		((EditText) screen.findViewById(R.id.account_password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		// Only a start for a result counts as the animation; a plain start leaves loginAnim null.
		ShadowActivity.IntentForResult anim = shadowOf(screen).getNextStartedActivityForResult();
		loginAnim = null;
		if (anim != null)
		{
			// The same start is also queued as a plain one; take it off so only later starts are seen.
			shadowOf(screen).getNextStartedActivity();
			loginAnim = Robolectric.buildActivity(LoginAnimActivity.class, anim.intent).setup();
		}
		return screen;
	}

	/** Logs in from the launcher and opens the main screen the login starts. */
	public MainActivity loginToMain(String loginName, String password) throws Exception
	{
		typeAndLogin(loginName, password);
		// typeAndLogin can return without an animation, and then there is no main screen to open.
		assertNotNull("login did not reach the main screen", loginAnim);
		Intent next = shadowOf(loginAnim.get()).getNextStartedActivity();
		assertNotNull("login did not reach the main screen", next);
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		return main.get();
	}

	/** The settings screen, from the left menu's setting row. */
	public static BaseMainFragment openSettings(MainActivity main)
	{
		main.findViewById(R.id.btn_menu_left).performClick();
		main.findViewById(R.id.view_setting).performClick();
		return follow(main, BaseMainFragment.class);
	}

	/** Starts the screen an activity asked for, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		// The message names the class that was actually started, shown when it is not the expected
		// one.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Logs the app out of the chat server and waits until its screens are told, before the server
	 * stops: a connection dropped by the stopping server would try to reconnect into the next
	 * test's app, and a logout still under way would end that test's screens.
	 */
	public void close()
	{
		try
		{
			// An array so the anonymous listener can set it; it is read only between rounds of the
			// looper.
			final boolean[] disconnected = { false };
			ConnectionManager.getInstance().addListener(new ConnectionManager.ConnectionListener()
			{
				@Override
				public void onAuthorized()
				{
				}

				@Override
				public void onDisconnect()
				{
					disconnected[0] = true;
				}
			});
			try
			{
				ConnectionManager.getInstance().disconnect();
			}
			catch (IllegalStateException neverBound)
			{
				// Nothing was ever bound, so there is no connection to wait for; the finally block
				// still stops the server.
				return;
			}
			idleUntil(() -> disconnected[0]);
		}
		catch (Exception e)
		{
			// Wraps checked exceptions so close declares none; idleUntil's timeout is an
			// AssertionError and passes through unwrapped.
			throw new IllegalStateException(e);
		}
		finally
		{
			// Runs on every path, including the early return and a failure.
			server.stop();
		}
	}

	/**
	 * Logs out from the Mine tab as a user would, and waits until the connection has told the
	 * screens it closed: a disconnect still pending would reach the next login's screens.
	 */
	public static void logout(MainActivity main) throws Exception
	{
		final boolean[] closed = { false };
		ConnectionManager.getInstance().addListener(new ConnectionManager.ConnectionListener()
		{
			@Override
			public void onAuthorized()
			{
			}

			@Override
			public void onDisconnect()
			{
				closed[0] = true;
			}
		});
		main.findViewById(R.id.tab_mine).performClick();
		// Lets the tab switch finish before the page's logout view is clicked.
		idle();
		main.findViewById(R.id.logout_mine).performClick();
		// Confirms the dialog that the logout click opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for onDisconnect rather than for the clicks alone.
		idleUntil(() -> closed[0]);
	}

	/**
	 * Ends another client's chat connection. Smack 3.2's disconnect can wait forever on its own
	 * reader, so it runs on a thread of its own; the server's stop frees it at the latest.
	 */
	public static void disconnect(final org.jivesoftware.smack.Connection connection)
	{
		Thread closing = new Thread(connection::disconnect);
		// A daemon thread, so a disconnect that never returns does not keep the JVM alive.
		closing.setDaemon(true);
		closing.start();
		try
		{
			// Waits at most 5 s, then returns whether or not the disconnect has ended.
			closing.join(5000);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Posts a form (name, value, name, value...) to the stand-in's web part, as the app's pages and
	 * the other sides of a job do; the reply's body. The stand-in answers every action with HTTP 200.
	 */
	public String post(String action, String... pairs) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
		{
			// Names go in as given and only values are URL-encoded in UTF-8: post("a", "n", "x y",
			// "m", "1") sends "n=x+y&m=1". pairs must have an even length.
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(server.webBaseUrl() + action).openConnection();
		// With doOutput set, the request is sent as a POST carrying the body written below.
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream())
		{
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode completes the request; a code other than 200 fails here, before the body
		// is read.
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Picks an item of the screen's options menu by its title, as the action bar does on a tap. */
	public static void clickMenu(Activity activity, String title)
	{
		Menu menu = new RoboMenu(activity);
		// The activity fills and prepares a fresh menu as the framework does before showing it;
		// onPreparePanel is given no view.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			// contentEquals compares against any CharSequence title, styled ones included; the
			// first match wins.
			if (title.contentEquals(item.getTitle()))
			{
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				// Runs whatever the selection posted before returning.
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Pulls a pull-to-refresh list down from its top, as a finger would. */
	public static void pullDown(View pull)
	{
		long start = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// Down near the top at y 10, then 20 moves of 20 px each down to 400, then up at 400.
		// Event times grow with y in ms, so the gesture lasts 420 ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 20; y <= 400; y += 20)
		{
			pull.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(start, start + 420, MotionEvent.ACTION_UP, x, 400, 0));
	}

	/** Runs the main looper until the condition holds (the connection reports from other threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception
	{
		// Tests the condition before each idle and sleeps 20 ms between rounds so other threads
		// can progress; fails after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	public static void idle()
	{
		// Runs the tasks now due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
