/*
 * Builds toasts from a custom layout that spans the screen width and sits at the top, 45 dp down;
 * the resource-id overload resolves the string and delegates to the text version.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;

public class TopTipToast extends Toast {
    public TopTipToast(Context context) {
        super(context);
    }
 
    public static TopTipToast makeToast(Context context, CharSequence text,
            int duration) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.toast_toptip, null);
        // The minimum width equals the display width in pixels, so the banner covers the full
        // screen width.
        view.setMinimumWidth(dm.widthPixels);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Two leading spaces are prepended to the displayed text.
        tv_content.setText("  " + text);
 
        TopTipToast toast = new TopTipToast(context);
        toast.setView(view);
        toast.setDuration(duration);
        // 45 dp is converted to pixels as the vertical offset from the top edge, with no
        // horizontal offset.
        toast.setGravity(Gravity.TOP, 0,MeasureUtil.getInstance().dip2px(45));
        return toast;
    }

	public static TopTipToast makeToast(Context context, int resId,
									  int duration) {
		return makeToast(context, context.getString(resId), duration);
	}
}
