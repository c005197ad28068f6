/*
 * Shows memory moments as a grid of square thumbnails, with a duration overlay on video moments.
 * getView sizes and binds each cell and hands loading to displayImage, which picks a remote or
 * local source and falls back to the local file when a load fails.
 */
package com.braratia.timevalley.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilNetWork.NetWorkUtil;
import com.android.lzdevstructrue.utilUi.BaseGridAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 回忆瞬间列表
 */
public class MemoryMomentGridAdapter extends BaseGridAdapter<MemoryMomentModel> {

    /**
     * Cell side in pixels, a third of the screen width minus 4; for example 720 / 3 - 4 = 236.
     */
    private final int itemHeight;
    private DisplayImageOptions options;

    public MemoryMomentGridAdapter(GridView gridView) {
        super(gridView);
        itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;

        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inSampleSize = ImageUtil.calculateInSampleSize(options1, itemHeight, itemHeight);
        options1.inJustDecodeBounds = false;

        // Every load shows the gray loading drawable for empty, pending and failed URIs, caches in
        // memory and on disk, and decodes to RGB_565 scaled exactly to the view.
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
                .decodingOptions(options1)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MemoryMomentModel memoryMomentModel = data.get(position);
        // A fresh cell is inflated only when no reusable view with a tag is passed in, and new
        // cells get the fixed itemHeight.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_memoryeventdetail_grid, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        final ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        displayImage(memoryMomentModel, iv_image);

        LinearLayout ll_video = ViewHolder.get(convertView, R.id.ll_video);
        // Moment type 2 shows the video overlay with its length formatted by secondsToMinute;
        // every other type hides it.
        if (memoryMomentModel.getMomentType() == 2) {
            ll_video.setVisibility(View.VISIBLE);
            TextView tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length);
            tv_video_length.setText(ZHGUtils.secondsToMinute(memoryMomentModel.getVideoLength()));
        } else {
            ll_video.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void displayImage(MemoryMomentModel memoryMomentModel, final ImageView imageView) {
        String imageUrl = memoryMomentModel.getImageUrl();
        final String localImageUrl = memoryMomentModel.getLocalImageUrl();
        String url = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            if (NetWorkUtil.isNetworkConnected()) {
                url = imageUrl;
            } else {
                url = ImageDownloader.Scheme.FILE.wrap(localImageUrl);
            }
        } else {
            url = ImageDownloader.Scheme.FILE.wrap(localImageUrl);
        }

        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the image is loaded from the local file unless the failed URI equals
                // the raw local path; this second load has no listener, so its own failure
                // triggers nothing further here.
                if (!imageUri.equals(localImageUrl)) {
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(localImageUrl), imageView, options);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
