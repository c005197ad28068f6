/*
 * Shows a grid of local images and videos for picking, each square cell carrying a checkbox.
 * setData clears every item's selected flag, getView binds a cell and writes checkbox changes back
 * into its ImageBean, and getSelectedImageBeans collects the flagged beans. Selection state
 * therefore lives only in the beans, and an optional AlbumChooserListener hears about each toggle.
 */
package com.braratia.timevalley.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.ui.listener.AlbumChooserListener;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择adapter
 */
public class ImageChooserAdapter extends BaseGridAdapter<ImageBean> {

    /**
     * Side of each square cell in pixels: a third of the screen width minus 4, so a
     * 1080-pixel-wide screen gives 360 - 4 = 356.
     */
    private int itemHeight = 0;
    private AlbumChooserListener albumChooserListener;
    private DisplayImageOptions options;

    public ImageChooserAdapter(GridView gridView) {
        super(gridView);
        itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;

        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // The sample size is requested for a cell-sized target, and these decode options are
        // handed to the loader through decodingOptions below.
        options1.inSampleSize = ImageUtil.calculateInSampleSize(options1, itemHeight, itemHeight);
        options1.inJustDecodeBounds = false;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaultpic)
                .showImageOnLoading(R.drawable.defaultpic)
                .showImageOnFail(R.drawable.defaultpic)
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

    public void setAlbumChooserListener(AlbumChooserListener albumChooserListener) {
        this.albumChooserListener = albumChooserListener;
    }

    @Override
    public void setData(List<ImageBean> data) {
        // Every bean is marked unselected so selections from an earlier list do not carry over;
        // the beans passed in are changed in place, and a null list fails on size().
        final int size = data.size();
        //将数据初始化为非选中状态
        for (int i = 0; i < size; i++) {
            data.get(i).setSelected(false);
        }
        super.setData(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ImageBean imageBean = data.get(position);
        // A cell is inflated only when there is nothing to reuse or the reused view has no tag,
        // and its height is fixed to itemHeight.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_thumbimage_list, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        final ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        final CheckBox cb_selected = ViewHolder.get(convertView, R.id.cb_select);
        if (imageBean.getType() == 0) {
            String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getPath());
            ImageLoader.getInstance().displayImage(uri, iv_image, options);
        } else {
            // A recycled cell may still have an image load pending for an earlier item; cancelling
            // it stops that load from replacing the thumbnail set just below.
            ImageLoader.getInstance().cancelDisplayTask(iv_image);
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(),
                    imageBean.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
            iv_image.setImageBitmap(bitmap);
        }

        // 去监听复用的checkbox的监听，避免多次设置
        cb_selected.setOnCheckedChangeListener(null);
        // With the old listener removed, restoring the box from this bean cannot fire the previous
        // item's listener and flip that item's flag.
        if (imageBean.isSelected()) {
            cb_selected.setChecked(true);
        } else {
            cb_selected.setChecked(false);
        }
        // Each toggle stores the new state in this cell's bean, then passes that bean to the
        // listener if one is set.
        cb_selected.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageBean.setSelected(true);
                } else {
                    imageBean.setSelected(false);
                }
                if (albumChooserListener != null) {
                    albumChooserListener.onImageChoosed(imageBean);
                }
            }
        });

        LinearLayout ll_video = ViewHolder.get(convertView, R.id.ll_video);
        // The duration overlay appears only for type 1.
        if (imageBean.getType() == 1) {
            ll_video.setVisibility(View.VISIBLE);
            TextView tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length);
            tv_video_length.setText(ZHGUtils.secondsToMinute(imageBean.getDuration()));
        } else {
            ll_video.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 获取选中的数据
     *
     * @return 已选中的数据
     */
    public List<ImageBean> getSelectedImageBeans() {
        // Beans are collected in list order; the result is empty when nothing is selected.
        List<ImageBean> imageBeans = new ArrayList<>();
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            ImageBean imageBean = data.get(i);
            if (imageBean.isSelected()) {
                imageBeans.add(imageBean);
            }
        }

        return imageBeans;
    }

}
