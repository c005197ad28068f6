/*
 * Checks that pressing login with an empty password shows the input error toast and starts no
 * screen.
 */
package com.android.wellchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.wellchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	@Test
	public void anEmptyPasswordStartsNoLogin()
	{
		// Built with an ACTION_MAIN intent, as the launcher would start it, and taken through
		// setup so its views are ready to click.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		((EditText) activity.findViewById(R.id.account_username)).setText("teacher1");
		((EditText) activity.findViewById(R.id.account_password)).setText("");
		activity.findViewById(R.id.btn_login).performClick();

		assertEquals(activity.getString(R.string.login_input_error), ShadowToast.getTextOfLatestToast());
		// Null means nothing was queued to start, so the click never got as far as a login.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
