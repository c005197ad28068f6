/*
 * Fills a grid with local image files, each cell a thumbnail with a checkbox that mirrors the
 * bean's selected flag. Taps on the checkbox go to the PhotoChooseListener, which decides whether
 * the toggle is accepted. The bean's flag changes only when the listener accepts.
 */
package com.braratia.votesdk.ui.adapter;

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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ImageBean;
import com.braratia.votesdk.ui.listener.PhotoChooseListener;

/**
 * 图片选择列表
 */
public class ImageChooserAdapter extends BaseGridAdapter<ImageBean> {
	/**
	 * Shared display options for every cell: one placeholder for loading, empty and failed states,
	 * with memory and disk caching.
	 */
	private DisplayImageOptions options;
	private int itemHeight = 0;
	private PhotoChooseListener chooseListener;

	public void setChooseListener(PhotoChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	public ImageChooserAdapter(GridView gridView) {
		super(gridView);
		// Three cells per row minus a 4 px margin. A 1080 px wide screen gives 1080 / 3 - 4 = 356
		// px per cell height.
		itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;
		// Resolves the placeholder drawable by name inside the SDK's package name rather than
		// through a compiled resource id.
		int defaultpic_id = mContext.getResources().getIdentifier(Constants.defaultpic,
				"drawable", VoteSDK.getInstance().getPackageName());
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultpic_id)
				.showImageOnLoading(defaultpic_id)
				.showImageOnFail(defaultpic_id)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0, 0)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageBean imageBean = data.get(position);
		// Inflates a new cell when there is nothing to recycle or the recycled view carries no
		// tag; otherwise the existing view is reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_vote_thumbimage_list, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		final CheckBox cb_selected = ViewHolder.get(convertView, R.id.cb_select);
		// Paths are wrapped in the loader's file scheme, so the bean's path must be a plain
		// filesystem path.
		String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getFilepath());
		ImageLoader.getInstance().displayImage(uri, iv_image, options);
		// The checkbox is reset from the bean on every bind, because recycled views keep the
		// previous cell's checked state.
		if (imageBean.isSelected()) {
			cb_selected.setChecked(true);
		} else {
			cb_selected.setChecked(false);
		}
		// The listener is set again on each bind so that it closes over the bean now shown in this
		// cell.
		cb_selected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chooseListener!=null) {
					boolean isSelect = imageBean.isSelected();
					//成功了就取反
					boolean result = chooseListener.onClick(imageBean,isSelect?false:true);
					if (result) {
						imageBean.setSelected(isSelect?false:true);
					}else if(!result && !isSelect){//没有成功而且原来是未选中，恢复未选中状态
						cb_selected.setChecked(isSelect?true:false);
					}
				}
			}
		});
		return convertView;
	}
}
