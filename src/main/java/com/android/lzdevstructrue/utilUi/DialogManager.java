/*
 * Builds, but does not show, a titled AlertDialog with up to three buttons taken from string
 * resource ids; the caller adds content and shows it.
 */
package com.android.lzdevstructrue.utilUi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

	/**
	 * Builder with the title and, when buttonIds is given, its texts as positive, negative and
	 * neutral button in that order, all reporting to listener.
	 */
	public static AlertDialog.Builder createAlertDialogBuilder(Context context, int titleId, int[] buttonIds,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		// Ids past the third are ignored. One listener serves every button and tells them apart by
		// its which argument (BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).
		if (buttonIds != null) {
			if (buttonIds.length > 0) {
				builder.setPositiveButton(buttonIds[0], listener);
			}
			if (buttonIds.length > 1) {
				builder.setNegativeButton(buttonIds[1], listener);
			}
			if (buttonIds.length > 2) {
				builder.setNeutralButton(buttonIds[2], listener);
			}
		}
		builder.setCancelable(cancelable);
		return builder;
	}
}
