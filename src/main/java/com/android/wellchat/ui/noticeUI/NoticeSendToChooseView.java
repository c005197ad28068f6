/*
 * Callbacks for a checkbox click, tree data setup, and a submit that carries send-to strings.
 */
package com.android.wellchat.ui.noticeUI;

import java.util.ArrayList;

public interface NoticeSendToChooseView {

	public void checkBoxClickCallBack();

	public void initTreeDataCallBack();

	public void submitCallBack(ArrayList<String> sendto);

}
