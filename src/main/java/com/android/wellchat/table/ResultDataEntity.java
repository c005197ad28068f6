package com.android.wellchat.table;

/**
 * Reply of mobileSubjectTimetableAction: the lesson rows and lesson periods under resultData.
 */
public class ResultDataEntity {
	private ResultDataBean resultData;

	public ResultDataBean getResultData() {
		return resultData;
	}
}
