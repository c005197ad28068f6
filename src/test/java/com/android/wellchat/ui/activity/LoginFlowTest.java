package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.wellchat.AppSession;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login from the launcher screen against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest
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
	public void anAccountLogsInAndTheMainScreenOpens() throws Exception
	{
		MainActivity main = session.loginToMain("teacher1@school1", "123456");
		assertEquals("10001@chat-service.example", AccountManager.getInstance().getSelfJID());
		assertTrue(main.getWindow().getDecorView().isShown());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception
	{
		session.typeAndLogin("teacher1@school1", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}
}
