/*
 * Small view helpers. The loading dialogs are built from dialog_loading and are already showing
 * when returned, so the caller must keep the Dialog to dismiss it; showKeyBoard focuses a view and
 * opens the keyboard for it.
 */
package com.android.lzdevstructrue.utilUi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lz.androidcommon.R;

public class ViewUtils {

	/**
	 * Shows and returns a loading dialog with the given text.
	 */
	public static Dialog createLoadingDialog(Context context, int msgId) {
		// Resolves the text resource and delegates to the String overload.
		return createLoadingDialog(context, context.getString(msgId));
	}

	/**
	 * Shows and returns a loading dialog; a null msg keeps the layout's default "loading" text.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		if (msg != null) {
			((TextView) view.findViewById(R.id.tv_content)).setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.CustomDialog);
		// Touching outside does not close the dialog, but it stays cancelable, so the back key
		// still does.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(view);
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Focuses the view and opens the soft keyboard for it.
	 */
	public static void showKeyBoard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
		// show it.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
