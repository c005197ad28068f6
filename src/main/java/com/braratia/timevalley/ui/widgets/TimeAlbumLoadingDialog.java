/*
 * Frameless loading dialog, 80dp tall, that shows an animated image with a message and starts with
 * the "please wait" string. setProgress swaps the image and can restart the loading animation.
 * Both setProgress and setText use views created in onCreate, so they need the dialog to have been
 * created first.
 */
package com.braratia.timevalley.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;

public class TimeAlbumLoadingDialog extends Dialog {
	private TextView tv_message;
	private ImageView loadingImage;

	public TimeAlbumLoadingDialog(Context context) {
		super(context, R.style.DialogNoFrame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Outside touches are ignored, but cancelability is left at the Dialog default, so back
		// press still follows that default.
		setCanceledOnTouchOutside(false);

		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_timealbum, null);

		loadingImage = (ImageView) mView.findViewById(R.id.progress_dialog_image);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		loadingImage.startAnimation(hyperspaceJumpAnimation);

		tv_message = (TextView) mView.findViewById(R.id.progress_dialog_text);
		tv_message.setTextColor(getContext().getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
		setContentView(mView);

		Window dialogWindow = getWindow();
	 	WindowManager.LayoutParams lp = dialogWindow.getAttributes();

	 	// Only the height is overridden here; the width keeps the value from the dialog style's
	 	// window attributes.
	 	lp.height = MeasureUtil.getInstance().dip2px(80);

	 	dialogWindow.setAttributes(lp);

		setText(R.string.please_wait);
	}

	public void setProgress(int drawableID,boolean isAnimation) {
		// Clearing first stops the running animation, so a static image (isAnimation false) does
		// not keep moving, and a new animation starts from its beginning.
		loadingImage.clearAnimation();
		loadingImage.setImageResource(drawableID);

		if(isAnimation) {
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
			loadingImage.startAnimation(hyperspaceJumpAnimation);
		}

	}

	public void setText(String msg) {
		tv_message.setText(msg);
	}

	public void setText(int resID) {
		tv_message.setText(resID);
	}
}
