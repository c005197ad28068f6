/*
 * Walks every sticker set named by the StickersAll manager and checks that its model manager
 * loads. It checks that each sticker is found again through its "set/fileName" path and that its
 * thumbnail and full asset files open, and finally that the no-sticker asset opens. A missing
 * asset makes open throw, which fails the test.
 */
package com.obtelor.android.project.readKids.model.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obtelor.android.project.readKids.BeemApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StickersManagerTest {

	@Test
	public void everyListedStickerSetLoadsAndItsStickersAreFoundByPath() throws Exception {
		StickersManager manager = StickersManager.getInstance(RuntimeEnvironment.getApplication());

		for (String set : manager.getStickersAllManager().getStickers()) {
			StickerModelManager stickers = manager.getStickerModelManager(set);
			// The set name is the failure message, so a set that does not load is named in the
			// report.
			assertNotNull(set, stickers);
			for (StickerModel sticker : stickers.getStickers()) {
				StickerModel found = manager.getStickerModel(set + "/" + sticker.getFileName());
				// An equal width shows that the path lookup reached the same sticker entry.
				assertEquals(sticker.getWidth(), found.getWidth());
				// The grid and the chat open these asset files.
				manager.getAssetManager().open(StickersManager.ASSERT_STICKERS_ROOT + set + "/" + sticker.getThumbFileName()).close();
				manager.getAssetManager().open(StickersManager.ASSERT_STICKERS_ROOT + set + "/" + sticker.getFileName()).close();
			}
		}
		// The no-sticker asset sits at its own path, outside any set folder.
		manager.getAssetManager().open(StickersManager.ASSERT_NO_STICKER).close();
	}
}
