/*
 * Result holder pairing an inherited ModelBases result code with the user's IndividualInfo in
 * resultData.
 */
package com.elviria.moments.model.individualInfo.bll;

import com.elviria.moments.models.ModelBases;

/**
 * 用户个人信息model
 */
public class IndividualInfoModel extends ModelBases {
	public IndividualInfo resultData;

	public IndividualInfoModel() {
		super();
	}

	public IndividualInfoModel(int resultCode) {
		super(resultCode);
	}
}
