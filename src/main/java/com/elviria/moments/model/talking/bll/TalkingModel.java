/*
 * Response wrapper holding parsed talks in resultData; TalkingLoader uses resultCode -1 for a
 * failed load.
 */
package com.elviria.moments.model.talking.bll;

import com.elviria.moments.models.ModelBases;

/**
 * 用户说说model
 */
public class TalkingModel extends ModelBases {
	public Talkings resultData;

	public TalkingModel() {
		super();
	}

	public TalkingModel(int resultCode) {
		super(resultCode);
	}

}
