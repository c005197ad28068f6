/*
 * Checks that DataConvertor.encode serialises the whole map to JSON under the single
 * "logistics_interface" key and gives an empty map for empty input, and that app string resources
 * resolve under Robolectric.
 */
package com.fennora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.wellchat.R;

@RunWith(RobolectricTestRunner.class)
public class DataConvertorTest
{
	@Test
	public void encodesTheWholeMapAsOneJsonValue()
	{
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("a", 1);
		Map<String, String> out = DataConvertor.encode(in);
		assertEquals("{\"a\":1}", out.get("logistics_interface"));
		// No key is added for an empty map, not even one holding an empty JSON object.
		assertTrue(DataConvertor.encode(new HashMap<String, Object>()).isEmpty());
	}

	@Test
	public void appResourcesAreLoaded()
	{
		assertEquals("WellChat", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
