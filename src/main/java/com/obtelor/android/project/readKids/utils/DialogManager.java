/*
 * Adds a title, message and buttons dialog on top of the parent's builder helper; the dialog is
 * shown at once.
 */
package com.obtelor.android.project.readKids.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具。按钮的建法沿用 lzdevstructrue 的 DialogManager。
 */
public class DialogManager extends com.android.lzdevstructrue.utilUi.DialogManager {

	/**
	 * 显示一个带标题、内容和按钮的对话框。buttonIds 依次为确定、取消、中间按钮的文字，都交给 listener。
	 * 
	 * @param cancelable 返回键能否关闭
	 * @param canceledOnTouchOutside 点对话框外能否关闭
	 */
	public static AlertDialog showAlertDialog(Context context, int titleId, int messageId, int[] buttonIds,
			DialogInterface.OnClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
		// The parent builds title, buttons and cancelable; this sets the message, and the shown
		// dialog is returned so the caller can dismiss it later.
		AlertDialog dialog = createAlertDialogBuilder(context, titleId, buttonIds, listener, cancelable)
				.setMessage(messageId).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}
}
