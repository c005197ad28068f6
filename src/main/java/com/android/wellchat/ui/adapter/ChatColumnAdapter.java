/*
 * Supplies the six cells of the chat attachment grid. Each cell is a 75 dp square LinearLayout
 * built in code: a 32 dp centered icon from arr above a white 14 sp caption taken from the
 * chat_grid_text string array at the same index. The last cell's icon and caption are hidden
 * unless FurtherControl.hasFurther reports "location_further" for the context.
 */
package com.android.wellchat.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.utils.ImageUtil;

public class ChatColumnAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The order must match the chat_grid_text string array, since getView uses one position to
	 * index both; the last entry is the one hidden by the location check.
	 */
	private Integer[] arr = { R.drawable.item_take_pic_bgd, R.drawable.item_take_video_bgd, R.drawable.item_image_bgd,
			R.drawable.item_video_bgd, R.drawable.item_recorder_bgd, R.drawable.item_location_bgd };

	public ChatColumnAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayout;
		// Cell content is built only when there is no view to reuse; a passed-in view is returned
		// unchanged, keeping the icon and text of the position it was made for.
		if (convertView == null) {
			linearLayout = new LinearLayout(context);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ImageUtil.dip2px(75),
					ImageUtil.dip2px(75));
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtil.dip2px(32), ImageUtil.dip2px(32));
			params.gravity = Gravity.CENTER;
			// Margins come from MeasureUtil while sizes come from ImageUtil.dip2px: 8 dp above the
			// icon and 4 dp below it.
			params.topMargin = MeasureUtil.getInstance().dip2px(8.0f);
			params.bottomMargin = MeasureUtil.getInstance().dip2px(4.0f);
			imageView.setLayoutParams(params);
			imageView.setImageResource(arr[position]);

			TextView textView = new TextView(context);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textViewParams);
			textView.setBackgroundDrawable(null);
			textView.setText(context.getResources().getStringArray(R.array.chat_grid_text)[position]);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(R.color.white));

			// position == getCount() - 1 means position 5, the last cell. It is emptied rather
			// than removed, so it still takes its slot in the grid.
			if ((position == getCount() - 1) && (!FurtherControl.hasFurther(context, "location_further"))) {
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}

			linearLayout.addView(imageView);
			linearLayout.addView(textView);
			linearLayout.setBackgroundResource(R.drawable.bg_chatcolumn_item_selector);
		} else {
			linearLayout = (LinearLayout) convertView;
		}
		return linearLayout;
	}
}
