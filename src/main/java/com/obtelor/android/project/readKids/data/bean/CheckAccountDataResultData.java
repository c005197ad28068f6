/*
 * Holds the login-check result as an unparsed string; callers interpret its value.
 */
package com.obtelor.android.project.readKids.data.bean;

public class CheckAccountDataResultData {
	private String ByTalkLoginResult;

	public String getByTalkLoginResult() {
		return ByTalkLoginResult;
	}

	public void setByTalkLoginResult(String byTalkLoginResult) {
		ByTalkLoginResult = byTalkLoginResult;
	}

	/**
	 * The output embeds the raw string, which prints as null when it was never set.
	 */
	@Override
	public String toString() {
		return "CheckAccountDataResultData [ByTalkLoginResult="
				+ ByTalkLoginResult + "]";
	}

}
