/*
 * Grid adapter for the photo picker. Each cell shows a local image file loaded through ImageLoader
 * and a checkbox that mirrors the ImageBean's selected flag. A checkbox tap asks the
 * PhotoChooseListener whether the toggle is allowed, and only an accepted toggle changes the bean.
 * The listener therefore owns the real selection and can refuse it.
 */
package com.elviria.moments;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilUi.BaseGridAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.elviria.moments.model.talking.bll.ImageBean;

public class ImageChooserAdapter extends BaseGridAdapter<ImageBean> {
	private int itemHeight = 0;
	private DisplayImageOptions options;
	private PhotoChooseListener chooseListener;

	public interface PhotoChooseListener {
		public boolean onClick(ImageBean imageBean, boolean isSelected);
	}

	public void setChooseListener(PhotoChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	public ImageChooserAdapter(GridView absListView) {
		super(absListView);
		// Cell height is a third of the screen width minus 4 px: on a 1080 px wide screen, 1080 /
		// 3 - 4 = 356.
		itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnLoading(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageBean imageBean = data.get(position);
		// A new cell is inflated when there is nothing to recycle or the recycled view has no tag,
		// and it gets the fixed itemHeight.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_friend_thumbimage_list, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		final ImageView iv_image = (ImageView) ViewHolder.get(convertView, R.id.iv_image);
		final CheckBox cb_selected = (CheckBox) ViewHolder.get(convertView, R.id.cb_select);
		// The file path is wrapped as a file-scheme URI so ImageLoader reads it from local
		// storage.
		String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getFilepath());
		ImageLoader.getInstance().displayImage(uri, iv_image, options);
		// The checkbox is set from the bean on every bind, so a recycled cell never keeps the
		// previous bean's tick.
		if (imageBean.isSelected()) {
			cb_selected.setChecked(true);
		} else {
			cb_selected.setChecked(false);
		}
		cb_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooseListener != null) {
					// When this runs the CheckBox has already toggled itself, so the state being
					// requested is the opposite of the bean's flag. If the listener refuses a new
					// selection, the box is unticked again. With no listener the box still
					// toggles, but the bean does not change.
					boolean isSelect = imageBean.isSelected();
					boolean result = chooseListener.onClick(imageBean,!isSelect);
					if (result) {
						imageBean.setSelected(!isSelect ? true : false);
					} else if (!result && !isSelect) {
						cb_selected.setChecked(false);
					}
				}
			}
		});
		
		return convertView;
	}
}
