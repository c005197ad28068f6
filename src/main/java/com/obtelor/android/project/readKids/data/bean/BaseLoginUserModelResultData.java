/*
 * Response wrapper that adds a LoginUserModelResultData under resultData to BaseData's fields;
 * resultData stays null until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class BaseLoginUserModelResultData extends BaseData {

	private LoginUserModelResultData resultData;

	public LoginUserModelResultData getResultData() {
		return resultData;
	}

	public void setResultData(LoginUserModelResultData resultData) {
		this.resultData = resultData;
	}

	
}
