/*
 * Builds, off the main thread, one flat list of the moments in all memory events owned by the
 * current user, skipping moments of type 2. Events keep the order the query returns, and so do the
 * moments inside each event. Decode options sized to full screen width by half screen height drive
 * cached preloads of the first event's moments at positions 0 and 1, when those pass the filter.
 * The caller gets the list without waiting for those preloads.
 */
package com.braratia.timevalley.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.lzdevstructrue.ui.AsyncLoader;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class TimeAlbumPhotoLoader extends AsyncLoader<List<MemoryMomentModel>> {
    /**
     * Loader id from the Class object's identity hash: it stays fixed within one run but is not a
     * constant across runs.
     */
    public static final int ID = TimeAlbumPhotoLoader.class.hashCode();

    public TimeAlbumPhotoLoader(Context context) {
        super(context);
    }

    @Override
    protected List<MemoryMomentModel> loadData() throws Exception {
        int width = MeasureUtil.getInstance().getScreenWidth();
        int height = MeasureUtil.getInstance().getScreenHeight() / 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is derived for a target of half screen height by full width, with height
        // passed first.
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, height, width);
        options.inJustDecodeBounds = false;
        // Caching in memory and on disk is what makes the fire-and-forget preloads useful. RGB_565
        // keeps each decoded pixel at two bytes.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .decodingOptions(options)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // The Ownerjid column is matched against StringUtils.parseName of the jid, not against the
        // raw jid.
        String jid = TimeValleySDK.getInstance().getDataConfiguration().getJid();
        List<MemoryEventModel> eventModels = MemoryEventModelDaoImpl
                .query(new Property[]{MemoryEventModelDao.Properties.Ownerjid},
                        new String[]{StringUtils.parseName(jid)});
        MemoryMomentModel memoryMomentModel;
        List<MemoryMomentModel> memoryMomentModels = new ArrayList<>();
        for (int pos1 = 0, size1 = eventModels.size(); pos1 < size1; pos1++) {
            MemoryEventModel item = eventModels.get(pos1);
            List<MemoryMomentModel> momentModels = item.getMemoryMomentModels();
            for (int pos2 = 0, size2 = momentModels.size(); pos2 < size2; pos2++) {
                memoryMomentModel = momentModels.get(pos2);
                // Type-2 moments are dropped before both the preload and the result list.
                if (memoryMomentModel.getMomentType() != 2) {
                    // Positions count every moment, filtered or not. First-event types [2, 1, 1]
                    // preload only position 1, and position 2 is returned without a preload.
                    if (pos1 == 0 && (pos2 == 0 || pos2 == 1)) { //提前加载第一个事件中的前两个Moment
                        ImageLoader.getInstance().loadImage(memoryMomentModel.getImageUrl(), opts, null);
                    }
                    memoryMomentModels.add(memoryMomentModel);
                }
            }
        }
        // Returns an empty list when the user has no events or only type-2 moments.
        return memoryMomentModels;
    }
}
