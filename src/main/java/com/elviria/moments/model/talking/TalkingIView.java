package com.elviria.moments.model.talking;

import com.elviria.moments.model.talking.bll.TalkingModel;

/**
 * Callback receiving a loaded TalkingModel plus the producing loader id.
 */
public interface TalkingIView {
	void talkingsHttpLoaderCallBack(TalkingModel model,int taskid);
}
