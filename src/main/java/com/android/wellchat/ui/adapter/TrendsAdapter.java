/*
 * Binds TrendModel entries to fixed 80dp list rows that show a short time, a title, the content
 * and a rounded picture. Child views are found through ViewHolder, so recycled rows skip repeated
 * lookups. The picture comes from the entry's icon URL, or from the default drawable when the icon
 * is empty. Both cases go through Universal Image Loader with the same display options.
 */
package com.android.wellchat.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 时事通知分版列表适配器，用以显示在Listview上.
 * 
 */
public class TrendsAdapter	extends	BaseListAdapter<TrendModel> {
	
	/**
	 * Built once per adapter and shared by every row's image load.
	 */
	private final DisplayImageOptions options = ImageLoaderUtil.createRoundedOptions(0, 
			MeasureUtil.getInstance().dip2px(48.0F));

	public TrendsAdapter(ListView mListView) {
		super(mListView);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TrendModel trendModel = data.get(position);
		// A convert view without a tag is not reused, and a new row is inflated instead.
		if(convertView == null || convertView.getTag() == null) {	
			convertView = mInflater.inflate(R.layout.item_trends_list, parent,	false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					MeasureUtil.getInstance().dip2px(80.0F)));
		} 
		
		TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
		ImageView iv_pic = (ImageView) ViewHolder.get(convertView, R.id.iv_pic);
		
		// The trend time is formatted from its epoch milliseconds into a short display string.
		String showTime = ZHGUtils.getShortShowTime(trendModel.getTime().getTime());
		tv_time.setText(showTime);
		tv_title.setText(trendModel.getTitle());
		tv_content.setText(trendModel.getContent());
		
        // A null or empty icon uses the default drawable, still through the loader, so both cases
        // get the rounded options and a recycled row's image is replaced.
        if(TextUtils.isEmpty(trendModel.getIcon())) {
        	String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.defaultpic));
        	ImageLoader.getInstance().displayImage(uri, iv_pic, options);
		} else {
			String iconUrl = trendModel.getIcon();
			ImageLoader.getInstance().displayImage(iconUrl, iv_pic, options);
		}
        
		return convertView;
	}
	
}
