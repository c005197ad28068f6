/*
 * Checks when KeyboardRelativeLayout tells its listener about the keyboard, by calling layout with
 * changing bounds; each report is recorded as "shown new old".
 */
package com.android.lzdevstructrue.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRelativeLayoutTest
{
	/**
	 * Shared by both listeners; each test builds one layout, so it reads only its own reports.
	 */
	private final List<String> calls = new ArrayList<String>();

	private KeyboardRelativeLayout newLayout()
	{
		KeyboardRelativeLayout layout = new KeyboardRelativeLayout(RuntimeEnvironment.getApplication());
		layout.setOnSizeChangedListener(new KeyboardRelativeLayout.onSizeChangedListener()
		{
			@Override
			public void onChanged(boolean showKeyboard, int height, int oldheight)
			{
				calls.add(showKeyboard + " " + height + " " + oldheight);
			}
		});
		return layout;
	}

	@Test
	public void shrinkingReportsKeyboardShownAndGrowingReportsHidden()
	{
		KeyboardRelativeLayout layout = newLayout();
		layout.layout(0, 0, 480, 800);
		// Same width, height from 800 to 450: reported as shown, with new 450 and old 800.
		layout.layout(0, 0, 480, 450);
		layout.layout(0, 0, 480, 800);
		assertEquals("[true 450 800, false 800 450]", calls.toString());
	}

	@Test
	public void firstLayoutAndRotationAreNotKeyboardMoves()
	{
		KeyboardRelativeLayout layout = newLayout();
		layout.layout(0, 0, 480, 800);
		// Nothing is reported for the first layout from an empty size, nor when the width changes
		// from 480 to 800 as in a rotation.
		layout.layout(0, 0, 800, 480);
		assertEquals("[]", calls.toString());
	}
}
