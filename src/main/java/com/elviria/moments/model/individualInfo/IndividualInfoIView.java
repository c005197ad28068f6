/*
 * Callback that receives the fetched profile model, with resultCode 0 on success or -1 on failure.
 */
package com.elviria.moments.model.individualInfo;

import com.elviria.moments.model.individualInfo.bll.IndividualInfoModel;

public interface IndividualInfoIView {

	void individualInfoHttpLoaderCallback(IndividualInfoModel info);

}
