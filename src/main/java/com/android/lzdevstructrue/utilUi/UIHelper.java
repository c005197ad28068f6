/*
 * One instance per activity, made by attach. The dialog and its image are built on the first
 * showloading and reused after that, so repeated show and hide calls do not inflate the layout
 * again.
 */
package com.android.lzdevstructrue.utilUi;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lz.androidcommon.R;

/**
 * Loading indicator of one activity: a dialog with a turning image, shown by showloading and
 * removed by hiddenloading.
 */
public class UIHelper {

	private Activity activity;
	private Dialog loadingDialog;
	private View loadingImage;

	private UIHelper(Activity activity) {
		this.activity = activity;
	}

	public static UIHelper attach(Activity activity) {
		return new UIHelper(activity);
	}

	public void showloading() {
		if (loadingDialog == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
			loadingImage = view.findViewById(R.id.progress_dialog_image);
			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(view);
		}
		// A dialog that is already showing is left alone, and nothing is shown once the activity
		// is finishing.
		if (!loadingDialog.isShowing() && !activity.isFinishing()) {
			loadingDialog.show();
			// The animation is started on every show, because hiddenloading clears it.
			loadingImage.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading));
		}
	}

	public void hiddenloading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// The animation is cleared before the dialog is dismissed, so it does not keep running
			// on a hidden view.
			loadingImage.clearAnimation();
			loadingDialog.dismiss();
		}
	}
}
