/*
 * Response wrapper that adds the login-check result under resultData to BaseData's fields. Its
 * toString prints only resultData, not the inherited fields.
 */
package com.obtelor.android.project.readKids.data.bean;

public class CheckAccountData extends BaseData {
	private CheckAccountDataResultData resultData;

	public CheckAccountDataResultData getResultData() {
		return resultData;
	}

	public void setResultData(CheckAccountDataResultData resultData) {
		this.resultData = resultData;
	}

	@Override
	public String toString() {
		return "ConnectServerData [resultData=" + resultData + "]";
	}

}
