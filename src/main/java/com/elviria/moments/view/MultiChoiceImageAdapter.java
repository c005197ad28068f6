/*
 * Feeds a grid of picked images whose first cell is an add button and whose other cells show local
 * image files with a delete button. setData rebuilds the list with a placeholder bean in front of
 * the given beans; a delete tap removes that bean, refreshes the grid and posts a
 * FriendImageBeanChooseEvent through EventBus so other code can follow the change. Cells are
 * square, a third of the screen width each.
 */
package com.elviria.moments.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.elviria.moments.R;
import com.elviria.moments.event.FriendImageBeanChooseEvent;
import com.elviria.moments.model.talking.bll.ImageBean;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiChoiceImageAdapter extends BaseAdapter {

    /**
     * Index 0 holds the placeholder bean added by setData, so the list size is the number of
     * picked images plus one.
     */
    private CopyOnWriteArrayList<ImageBean> imageBeanList = new CopyOnWriteArrayList<ImageBean>();
    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener onImageButtonClickListener;
    private DisplayImageOptions options;
    private int item_width;

    public MultiChoiceImageAdapter(Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img) //default
                .showImageOnLoading(R.drawable.default_img) //loading image
                .showImageOnFail(R.drawable.default_img) //error
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)// 启用内存缓存
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(0, 0)) //设置图片圆角
                .build();
        // One third of the screen width less 3dp, for three columns with gaps; e.g. a 1080-pixel
        // screen where 3dp is 9 pixels gives 360 - 9 = 351 pixels per side.
        item_width = MeasureUtil.getInstance().getScreenWidth() / 3 - MeasureUtil.getInstance().dip2px(3);
    }

    public void setOnImageButtonClickListener(View.OnClickListener onImageButtonClickListener) {
        this.onImageButtonClickListener = onImageButtonClickListener;
    }

    /**
     * Returns the live list, placeholder included, so callers see later deletions and can change
     * the adapter's data directly.
     */
    public List<ImageBean> gatData() {
        return imageBeanList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageBean imageBean = imageBeanList.get(position);
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_friend_multichoice, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(item_width, item_width));
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        ImageButton ibtn_del = ViewHolder.get(convertView, R.id.ibtn_del);
        if (position == 0) {
            // Cancels any load still running for a recycled view, so a finished download cannot
            // replace the add icon.
            ImageLoader.getInstance().cancelDisplayTask(iv_photo);
            iv_photo.setImageResource(R.drawable.ac_createimgtalk_addimg);
            iv_photo.setOnClickListener(onImageButtonClickListener);
            ibtn_del.setVisibility(View.GONE);
        } else {
            // Removes the add listener a recycled cell may still carry, so only the first cell
            // reacts to taps on the photo.
            iv_photo.setOnClickListener(null);
            ibtn_del.setVisibility(View.VISIBLE);
            String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getFilepath());
            ImageLoader.getInstance().displayImage(uri, iv_photo, options);
            ibtn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bean captured for this cell rather than the one at position, so
                    // the right image goes even if the list shifted since binding; the event
                    // carries 1 and the removed bean.
                    imageBeanList.remove(imageBean);
                    notifyDataSetChanged();
                    FriendImageBeanChooseEvent chooseEvent = new FriendImageBeanChooseEvent(1);
                    chooseEvent.setImageBean(imageBean);
                    EventBus.getDefault().post(chooseEvent);
                }
            });
        }
        return convertView;
    }

    public void setData(List<ImageBean> imageBeans) {
        imageBeanList.clear();
        // An empty bean fills index 0 for the add cell; an empty input list leaves only that cell.
        imageBeanList.add(new ImageBean());
        imageBeanList.addAll(imageBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return imageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
