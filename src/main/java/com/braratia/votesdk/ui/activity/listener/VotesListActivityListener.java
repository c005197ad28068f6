package com.braratia.votesdk.ui.activity.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

/**
 * 投票列表页面的控制接口
 */
public interface VotesListActivityListener extends ControllerListener {

}
