/*
 * Pages a string-array resource of drawable names into emoji grids for a ViewPager, 23 emojis per
 * page plus a backspace cell. The constructor counts pages from the array length. instantiateItem
 * cuts that page's slice into a new 8-column GridView served by the inner EmojiAdapter, and
 * destroyItem removes the view again. Every cell gets the caller's single click listener, which
 * can tell cells apart by tag: "EMOJI_" plus the drawable name, or "BACKSPACE".
 */
package com.android.wellchat.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.wellchat.R;
import com.obtelor.android.project.readKids.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

	private Context context;
	private static final int COUNT_PER_PAGE = 23;
	private int maxPage;
	private List<String> list;
	private List<String> emojiPageList;
	private View.OnClickListener buttonListener;

	public EmojiPagerAdapter(Context context, View.OnClickListener buttonListener, int id) {
		this.context = context;
		this.buttonListener = buttonListener;

		list = Arrays.asList(context.getResources().getStringArray(id));

		int maxCount = list.size();
		// Rounds up with at least one page: 10 names give 1 page, 46 give 2, and 50 give 50 / 23 +
		// 1 = 3. An empty array still yields 1 page.
		if (maxCount / COUNT_PER_PAGE == 0) {
			maxPage = 1;
		} else if (maxCount % COUNT_PER_PAGE == 0) {
			maxPage = maxCount / COUNT_PER_PAGE;
		} else {
			maxPage = maxCount / COUNT_PER_PAGE + 1;
		}
	}

	@Override
	public int getCount() {
		return maxPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh list each time; the EmojiAdapter made below keeps its own reference, so building
		// a later page does not change earlier ones.
		emojiPageList = new ArrayList<String>();
		GridView grid = new GridView(context);
		grid.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT));
		grid.setPadding(ImageUtil.dip2px(6), ImageUtil.dip2px(6), ImageUtil.dip2px(6), ImageUtil.dip2px(6));
		grid.setNumColumns(8);
		grid.setVerticalSpacing(ImageUtil.dip2px(12));
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);

		int startIndex = position * COUNT_PER_PAGE;
		// Clamped to the list size on the last page: for 50 names, page 2 covers indexes 46 to 49.
		int endIndex = (position + 1) * COUNT_PER_PAGE;

		if (endIndex >= list.size()) {
			endIndex = list.size();
		}

		for (int i = startIndex; i < endIndex; i++) {
			emojiPageList.add(list.get(i));
		}

		grid.setAdapter(new EmojiAdapter(emojiPageList));
		((ViewPager) container).addView(grid);

		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private class EmojiAdapter extends BaseAdapter {
		List<String> list;

		public EmojiAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Always 24 cells, three full rows of 8, whatever the slice size; the fixed count puts
			// backspace in the last cell.
			return COUNT_PER_PAGE + 1;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			if (convertView == null) {
				i = new ImageView(context);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setLayoutParams(new AbsListView.LayoutParams(ImageUtil.dip2px(35), ImageUtil.dip2px(35)));
				i.setBackgroundResource(R.drawable.emoji_selector);
			} else {
				i = (ImageView) convertView;
			}
			// On a short last page, cells past the slice get neither image nor tag, apart from
			// cell 23, which becomes backspace.
			if (position < list.size()) {
				// Resolves the name to a drawable id in this package at bind time; a name with no
				// matching drawable gives id 0.
				final int id = context.getResources().getIdentifier(list.get(position), "drawable",
						context.getPackageName());
				i.setImageResource(id);
				i.setTag("EMOJI_" + list.get(position));
			} else if (position == COUNT_PER_PAGE) {
				i.setBackgroundResource(R.drawable.backspace_btn_seletor);
				i.setTag("BACKSPACE");
			}

			i.setOnClickListener(buttonListener);
			return i;
		}
	}
}
