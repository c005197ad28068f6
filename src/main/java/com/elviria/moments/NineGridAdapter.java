/*
 * Grid adapter for a post's images. Each square cell loads the item's compressed image URL.
 * Tapping a cell opens YouXueQuanViewActivity with the full-size URL of every item and the tapped
 * position, so the viewer can page through them all and start at the right one.
 */
package com.elviria.moments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilUi.BaseGridAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NineGridAdapter extends BaseGridAdapter<CompressImgModel> {

	private DisplayImageOptions options;
	private int itemWidth;

	public NineGridAdapter(GridView absListView) {
		super(absListView);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnLoading(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();// 设置图片显示方式
		// Square cell side is the screen width less 72 dp, split three ways, less 2 dp. For
		// example, if the screen is 1080 px and dip2px gives 216 for 72 and 6 for 2, then (1080 -
		// 216) / 3 - 6 = 282 px.
		itemWidth = (MeasureUtil.getInstance().getScreenWidth() - MeasureUtil.getInstance().dip2px(72))/3 - MeasureUtil.getInstance().dip2px(2);
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final CompressImgModel compressImgModel = data.get(position);
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_friend_ninegrid, parent, false);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
			convertView.setLayoutParams(params);
		}
		final ImageView iv_thumb = (ImageView) ViewHolder.get(convertView, R.id.iv_thumb);
		// Both stored names go through CommonUtil.getDownloadURLFromFile, but only the compressed
		// one is displayed in the cell.
		String compressimgurl = CommonUtil.getDownloadURLFromFile(compressImgModel.compressimgurl);
		String imgfilename = CommonUtil.getDownloadURLFromFile(compressImgModel.imgfilename);
		ImageLoader.getInstance().displayImage(compressimgurl, iv_thumb, options);
		final int index = position;
		iv_thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt from the adapter's current data at tap time and in adapter
				// order, so IMGINDEX points at the tapped cell's full-size image.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < NineGridAdapter.this.data.size(); i++) {
					String imgfilename = CommonUtil.getDownloadURLFromFile(NineGridAdapter.this.data.get(i).imgfilename);
					list.add(imgfilename);
				}
				Intent intent = new Intent(mContext,YouXueQuanViewActivity.class);
				intent.putExtra(YouXueQuanViewActivity.IMGINDEX, index);
				intent.putStringArrayListExtra(YouXueQuanViewActivity.YOUXUEQUAN_LIST, (ArrayList<String>) list);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
