/*
 * Builds, off the main thread, one flat list of the moments in the current user's memory events
 * for one class, skipping moments of type 2. loadData first makes decode options sized to the
 * screen. It then queries ClassMemoryEventModel rows by owner and class id and walks each event's
 * moments in query order. The first event's moments at positions 0 and 1 that pass the type filter
 * are also handed to ImageLoader. The method does not wait for those loads, so they only warm the
 * caches.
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
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class ClassTimeAlbumPhotoLoader extends AsyncLoader<List<MemoryMomentModel>> {
    /**
     * Loader id taken from the Class object's identity hash, so it can differ from one process run
     * to the next.
     */
    public static final int ID = ClassTimeAlbumPhotoLoader.class.hashCode();

    private String classid;

    public ClassTimeAlbumPhotoLoader(Context context,String classid) {
        super(context);
        this.classid=classid;
    }

    @Override
    protected List<MemoryMomentModel> loadData() throws Exception {
        // The decode target is the full screen width by half the screen height, and the sample
        // size is computed with height passed before width.
        int width = MeasureUtil.getInstance().getScreenWidth();
        int height = MeasureUtil.getInstance().getScreenHeight() / 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, height, width);
        options.inJustDecodeBounds = false;
        // RGB_565 halves memory per pixel compared with ARGB_8888. Memory and disk caching let the
        // preloads below serve later displays. EXIF orientation is honoured.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .decodingOptions(options)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        String jid = TimeValleySDK.getInstance().getDataConfiguration().getJid();
        // The property and value arrays pair by index: Ownerjid with the parsed jid, and Classid
        // with classid.
        List<ClassMemoryEventModel> eventModels = ClassMemoryEventModelDaoImpl
                .query(new Property[]{
                                ClassMemoryEventModelDao.Properties.Ownerjid,
                        ClassMemoryEventModelDao.Properties.Classid
                        },
                        new String[]{
                                StringUtils.parseName(jid),
                                classid
                        });
        MemoryMomentModel memoryMomentModel;
        List<MemoryMomentModel> memoryMomentModels = new ArrayList<>();
        for (int pos1 = 0, size1 = eventModels.size(); pos1 < size1; pos1++) {
            ClassMemoryEventModel classMemoryEventModel = eventModels.get(pos1);
            List<MemoryMomentModel> momentModels = classMemoryEventModel.getMemoryMomentModels();
            for (int pos2 = 0, size2 = momentModels.size(); pos2 < size2; pos2++) {
                memoryMomentModel = momentModels.get(pos2);
                if (memoryMomentModel.getMomentType() != 2) {
                    // For example, if the first event holds types [1, 2, 1], only position 0 is
                    // preloaded. Position 1 fails the type check and position 2 is past the
                    // window.
                    if (pos1 == 0 && (pos2 == 0 || pos2 == 1)) { //提前加载第一个事件中的前两个Moment
                        ImageLoader.getInstance().loadImage(memoryMomentModel.getImageUrl(), opts, null);
                    }
                    memoryMomentModels.add(memoryMomentModel);
                }
            }
        }
        // The list is empty when the query finds no events or every moment has type 2.
        return memoryMomentModels;
    }
}
