/*
 * A grid adapter of local images in which each cell has a checkbox for selection. Cell height is a
 * third of the screen width, so the cells come out near square in a three-column grid. A tap on
 * the checkbox asks PhotoChooseListener whether the change is accepted, and the bean's selected
 * flag changes only when it is.
 */
package com.android.wellchat.ui.chatUI;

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
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.utils.ImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * chat 图片和视频适配器
 *
 */
public class ChatImageChooserAdapter extends BaseGridAdapter<ImageBean> {
	private int itemHeight = 0;
	private DisplayImageOptions options;//图片配置
	private PhotoChooseListener chooseListener;

	public ChatImageChooserAdapter(GridView lv) {
		super(lv);
		// A third of the screen width minus 4px; for example, a 1080px screen gives 1080 / 3 - 4 =
		// 356.
		itemHeight = MeasureUtil.getInstance().getScreenWidth() / 3 - 4;

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaultpic)
				.showImageOnLoading(R.drawable.defaultpic)
				.showImageOnFail(R.drawable.defaultpic).resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}
	public void setChooseListener(PhotoChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageBean imageBean = data.get(position);

		// Height and the hidden video badge are set only when a new row is inflated; a reused row
		// keeps them.
		if(null == convertView || null == convertView.getTag()){
			convertView = mInflater.inflate(
					R.layout.item_thumbimage_list, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

			ViewHolder.get(convertView, R.id.ll_video).setVisibility(View.GONE);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		final CheckBox cb_selected = ViewHolder.get(convertView, R.id.cb_select);

		// 本地
		String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getFilepath());
		ImageLoader.getInstance().displayImage(uri, iv_image, options);

		// The checkbox is set from the bean on every bind, because reused rows carry the previous
		// bean's state.
		if (imageBean.isSelected()) {
			cb_selected.setChecked(true);
		} else {
			cb_selected.setChecked(false);
		}
		
		cb_selected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap changes only the checkbox, not the bean.
				if (chooseListener != null) {
					//点击之前的状态
					boolean isSelect = imageBean.isSelected();
					//处理后的返回值
					boolean result = chooseListener.onClick(imageBean, !isSelect);
					// 如果成功得到返回 True  ，imageBean的状态和开始点击时相反 ,否则 imageBean保持原来状态
					if (result) {
						// The bean flips only when the listener returns true.
						imageBean.setSelected(isSelect ? false : true);
					}
					
					// 同时 imageBean 和 checkbox 保持一致
					if (!result && !isSelect) {
						// 如果checkbox检查失败 imageBean 返回 false 也要处理checkbox
						cb_selected.setChecked(false);
					}
				}
			}
		});
		
		return convertView;
	}

}
