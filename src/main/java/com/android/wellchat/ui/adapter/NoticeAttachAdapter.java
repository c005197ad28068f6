/*
 * Supplies a fixed grid of five attachment action cells, each pairing an icon drawable with the
 * label at the same index in the chat_grid_text string array. Cells are built in code, not
 * inflated: a 75dp square vertical LinearLayout holding an image above a text label, with a
 * selector background. A recycled cell only has its icon and label swapped. Items are the drawable
 * ids and item ids are positions.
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
import com.obtelor.android.project.readKids.utils.ImageUtil;

public class NoticeAttachAdapter extends BaseAdapter {
    /**
     * Order matters: index i is paired with the i-th entry of R.array.chat_grid_text, so that
     * array needs at least five entries or getView throws on a missing index.
     */
    private Integer[] backgroundResIds ={
            R.drawable.item_take_pic_bgd,
            R.drawable.item_take_video_bgd,
            R.drawable.item_image_bgd,
            R.drawable.item_video_bgd,
            R.drawable.item_recorder_bgd};
    private  Context context;



    public NoticeAttachAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return backgroundResIds.length;
    }

    @Override
    public Object getItem(int i) {
        return backgroundResIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout wrapLL;

        // The cell is built once. A recycled view gets the icon and label of its new position.
        if (convertView == null) {
            wrapLL = new LinearLayout(context);
            int height = ImageUtil.dip2px(75);
            // AbsListView params are needed because the cell is placed directly in the list or
            // grid; width and height are both 75dp, which makes the cell square.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(height,height);
            wrapLL.setLayoutParams(params);
            wrapLL.setOrientation(LinearLayout.VERTICAL);

            int iw = ImageUtil.dip2px(32);
            // The icon is a 32dp square, centered horizontally, with 8dp of space above it and 4dp
            // between it and the label.
            LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iw, iw);
            iparams.gravity = Gravity.CENTER;
            iparams.topMargin = MeasureUtil.getInstance().dip2px(8);
            iparams.bottomMargin = MeasureUtil.getInstance().dip2px(4);

            ImageView v_image = new ImageView(context);
            v_image.setScaleType(ImageView.ScaleType.CENTER);
            v_image.setLayoutParams(iparams);
            v_image.setImageResource(backgroundResIds[position]);

            TextView v_text = new TextView(context);
            LinearLayout.LayoutParams thisparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            v_text.setLayoutParams(thisparams);
            // The label has no background of its own, so the cell's pressed-state selector shows
            // behind the text.
            v_text.setBackgroundDrawable(null);
            v_text.setText(context.getResources().getStringArray(R.array.chat_grid_text)[position]);
            v_text.setTextSize(14);
            v_text.setGravity(Gravity.CENTER);
            v_text.setTextColor(context.getResources().getColor(R.color.white));

            // The order of these two addView calls fixes the child indices 0 (image) and 1 (text)
            // that the recycle branch casts to.
            wrapLL.addView(v_image);
            wrapLL.addView(v_text);
            wrapLL.setBackgroundResource(R.drawable.bg_chatcolumn_item_selector);
        } else {
            wrapLL = (LinearLayout) convertView;
            ((ImageView) wrapLL.getChildAt(0)).setImageResource(backgroundResIds[position]);
            ((TextView) wrapLL.getChildAt(1)).setText(context.getResources().getStringArray(R.array.chat_grid_text)[position]);
        }

        return wrapLL;
    }
}
