/*
 * Shows picked images in fixed 120 dp squares, with the first cell an add button instead of a
 * picture. setData rebuilds the list with an empty ImageBean at index 0 as that button's slot.
 * getView draws index 0 as the add icon, wired to the listener given through
 * setOnImageButtonClickListener; every other cell shows its file and a delete button. Deleting
 * removes the bean, redraws the grid and posts a VoteImageBeanChooseEvent carrying that bean.
 */
package com.braratia.votesdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.lzdevstructrue.ui.BaseController;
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
import com.braratia.votesdk.event.VoteImageBeanChooseEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiChoiceImageAdapter extends BaseAdapter {
	/**
	 * Once setData has run, index 0 holds the placeholder bean and real images start at index 1.
	 */
	private CopyOnWriteArrayList<ImageBean> imageBeanList = new CopyOnWriteArrayList<ImageBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private int item_width;
	private View.OnClickListener onImageButtonClickListener;

	/**
	 * 增加按钮点击事件
	 */
	public void setOnImageButtonClickListener(View.OnClickListener onImageButtonClickListener) {
		this.onImageButtonClickListener = onImageButtonClickListener;
	}

	public MultiChoiceImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		int defaultpic_id = mContext.getResources().getIdentifier(Constants.defaultpic,
				"drawable", VoteSDK.getInstance().getPackageName());
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultpic_id)
				.showImageOnLoading(defaultpic_id)
				.showImageOnFail(defaultpic_id).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0, 0)).build();
		
		// Used for both width and height of each cell. At a density of 3, 120 dp becomes 360 px.
		item_width = MeasureUtil.getInstance().dip2px(120);
	}

	/**
	 * Returns the live backing list, placeholder included, so callers must skip index 0 when
	 * reading images.
	 */
	public List<ImageBean> gatData() {
		return imageBeanList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageBean imageBean = (ImageBean) getItem(position);
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_multichoice, parent, false);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(item_width,item_width));
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		ImageButton ibtn_del =  ViewHolder.get(convertView, R.id.ibtn_del);
		if (position==0) {
			// Cancels any load still aimed at this recycled ImageView, so that a late bitmap
			// cannot replace the add icon.
			ImageLoader.getInstance().cancelDisplayTask(iv_photo);
			iv_photo.setImageResource(R.drawable.timeline_add_photo);
			iv_photo.setOnClickListener(onImageButtonClickListener);
			ibtn_del.setVisibility(View.GONE);
		}else{
			// Clears the add-button listener that a recycled first cell may still carry.
			iv_photo.setOnClickListener(null);
			ibtn_del.setVisibility(View.VISIBLE);
			String uri = ImageDownloader.Scheme.FILE.wrap(imageBean.getFilepath());
			ImageLoader.getInstance().displayImage(uri, iv_photo, options);
			ibtn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the bean captured at bind time rather than a position, since
					// positions shift after earlier deletions.
					imageBeanList.remove(imageBean);
					notifyDataSetChanged();
					// The removed bean travels with the event so that the receiver knows which
					// image left the grid.
					VoteImageBeanChooseEvent chooseEvent = new VoteImageBeanChooseEvent(1);
					chooseEvent.setImageBean(imageBean);
					BaseController.post(chooseEvent);
				}
			});
		}
		return convertView;
	}

	public void setData(List<ImageBean> data) {
		this.imageBeanList.clear();
		// The placeholder goes in first so that it sits at index 0, ahead of the caller's images.
		imageBeanList.add(new ImageBean());
		imageBeanList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Only one view type exists; the add cell and image cells share a layout and differ only
		// in what getView sets.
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
		// The position doubles as the id, so ids are not stable across deletions.
		return position;
	}

}
