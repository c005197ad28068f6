/*
 * Response wrapper that adds Boards under resultData to BaseData's fields; it stays null until it
 * is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class ResultBoardsData extends BaseData {
	
	private Boards resultData;

	public Boards getResultData() {
		return resultData;
	}

	public void setResultData(Boards resultData) {
		this.resultData = resultData;
	}

}
