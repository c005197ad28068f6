/*
 * Grid adapter that fills one square-height cell per TimeImageBean. Row size and the image loader
 * options are fixed once in the constructor. getView then loads each cell's image by url through
 * the shared ImageLoader and shows a length badge for videos. Items come from the data list of
 * BaseGridAdapter, and views are inflated with its mInflater.
 */
package com.braratia.timevalley.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseGridAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.braratia.timevalley.R;
import com.braratia.timevalley.data.bean.TimeImageBean;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 相册内容列表: the photos and videos of an album entry, shown from their server addresses.
 */
public class MemoryMomentGridAdapterNew extends BaseGridAdapter<TimeImageBean> {

    /**
     * Example: a 1080px-wide screen gives 1080 / 3 - 4 = 356px.
     */
    private final int itemHeight;
    /**
     * Built once and shared by every cell, so all cells load with the same caching and
     * placeholders.
     */
    private DisplayImageOptions options;

    public MemoryMomentGridAdapterNew(GridView gridView) {
        super(gridView);
        // Three cells per row less 4px, used as the row height.
        itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inSampleSize = ImageUtil.calculateInSampleSize(decodingOptions, itemHeight, itemHeight);
        decodingOptions.inJustDecodeBounds = false;

        // The same gray drawable serves as placeholder for an empty url, while loading and on
        // failure. A missing image therefore looks like one still loading.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_loading_gray)
                .showImageOnLoading(R.drawable.bg_loading_gray)
                .showImageOnFail(R.drawable.bg_loading_gray)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .decodingOptions(decodingOptions)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TimeImageBean timeImageBean = data.get(position);
        // A view without a tag is inflated afresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_memoryeventdetail_grid, parent, false);
            // Only the height is fixed. The grid's column setup decides the width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        // The compressed copy is loaded for every item, including videos, where it serves as the
        // cover.
        ImageLoader.getInstance().displayImage(timeImageBean.getCompressimgurl(), iv_image, options);

        LinearLayout ll_video = ViewHolder.get(convertView, R.id.ll_video);
        // Type "2" is a video: its length shows over the cover image.
        if ("2".equals(timeImageBean.getType())) {
            ll_video.setVisibility(View.VISIBLE);
            TextView tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length);
            tv_video_length.setText(ZHGUtils.secondsToMinute(timeImageBean.getLength()));
        } else {
            // Recycled cells are reused, so the badge must be hidden explicitly or a video's badge
            // would carry over to a photo.
            ll_video.setVisibility(View.GONE);
        }
        return convertView;
    }
}
