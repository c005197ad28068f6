/*
 * Checks the chat file naming and the download URLs built from a name. createFileNameForChat gives
 * 17 digits, "_T_", the receiver's part before "@" and ".jpg". The first 8 digits name the day
 * folder, so the URL ends with that folder, the user and the name, and adding the PNG scheme gives
 * the thumbnail's ".png" path.
 */
package com.obtelor.android.project.readKids.utils;

import static org.junit.Assert.assertTrue;

import com.obtelor.android.project.readKids.BeemApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void aChatFileAndItsThumbnailAreDownloadedFromTheReceiversDayFolder() {
		String name = FileUtils.createFileNameForChat("user2@school.cn", 1);
		assertTrue(name, name.matches("\\d{17}_T_user2\\.jpg"));
		// The first 8 digits are the day folder that appears in the URL.
		String day = name.substring(0, 8);

		String url = ZHGUtils.getDownloadURLFromFile(RuntimeEnvironment.getApplication(), name);
		String thumbUrl = ZHGUtils.getDownloadURLFromFile(RuntimeEnvironment.getApplication(),
				name + FileUtils.getPngScheme());

		assertTrue(url, url.endsWith(day + "/user2/" + name));
		assertTrue(thumbUrl, thumbUrl.endsWith(day + "/user2/" + name + ".png"));
	}
}
