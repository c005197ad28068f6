/*
 * Lets the presenter tell the screen that voice playback ended or failed.
 */
package com.android.wellchat.ui.noticeUI;

import com.obtelor.android.project.readKids.model.IBaseView;

public interface SendDetailsView extends IBaseView{
    void voicePlayCallBack(boolean needRelease);
}
