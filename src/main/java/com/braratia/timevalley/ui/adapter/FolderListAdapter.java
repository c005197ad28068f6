/*
 * Lists image folders in a ListView with one fixed 48dp row per ImageGroup, showing a thumbnail of
 * the group's first entry and a "name(size)" label. The constructor builds one set of Universal
 * Image Loader options that every row shares. getView either loads a file through that loader or
 * fetches a video thumbnail from MediaStore, depending on the first entry's type.
 */
package com.braratia.timevalley.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.utils.ImageUtil;

public class FolderListAdapter extends BaseListAdapter<ImageGroup> {

    /**
     * Built once in the constructor and reused by every row, so all thumbnails get the same
     * placeholder, caching and decoding settings.
     */
    private final DisplayImageOptions options;

    public FolderListAdapter(ListView mListView) {
        super(mListView);


        // The thumbnail target is 48dp square, matching the row height that getView forces on new
        // rows.
        final int fullItemWidth = MeasureUtil.getInstance().dip2px(48);
        final int fullItemHeight = MeasureUtil.getInstance().dip2px(48);


        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // The sample size is computed against that 48dp target. inJustDecodeBounds is cleared so
        // that decoding with these options produces real pixels rather than bounds only.
        decodingOptions.inSampleSize = ImageUtil.calculateInSampleSize(decodingOptions,
                fullItemWidth, fullItemHeight);
        decodingOptions.inJustDecodeBounds = false;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaultpic)
                .showImageOnLoading(R.drawable.defaultpic)
                .showImageOnFail(R.drawable.defaultpic)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .decodingOptions(decodingOptions)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGroup imageGroup = data.get(position);

        // A missing view, or a recycled one without a tag, is inflated anew and forced to 48dp
        // high. A tagged recycled view is reused as it is.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_folderlist, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                    .MATCH_PARENT, MeasureUtil.getInstance().dip2px(48)));
        }

        ImageView iv_thumb = ViewHolder.get(convertView, R.id.iv_thumb);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);

        // Only the first bean is shown, so every group must hold at least one.
        ImageBean imageBean = imageGroup.getImageBeans().get(0);
        if (imageBean.getType() == 0) {
            String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getPath());
            ImageLoader.getInstance().displayImage(uri, iv_thumb, options);
        } else {
            // Cancels any file load still pending for this recycled ImageView, so that load cannot
            // later overwrite the video thumbnail set below.
            ImageLoader.getInstance().cancelDisplayTask(iv_thumb);
            // Fetches the MICRO_KIND thumbnail by media id, synchronously on the calling thread.
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext
                    .getContentResolver(), imageBean.getId(), MediaStore.Video.Thumbnails
                    .MICRO_KIND, null);
            iv_thumb.setImageBitmap(bitmap);

        }

        // For a group named Camera with size 12, the label reads Camera(12).
        tv_name.setText(imageGroup.getDirName() + "(" + imageGroup.getSize() + ")");
        return convertView;
    }
}
