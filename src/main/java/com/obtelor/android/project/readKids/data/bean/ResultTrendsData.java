/*
 * Response wrapper that adds Trends under resultData to BaseData's fields; it stays null until it
 * is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class ResultTrendsData extends BaseData {
	
	private Trends resultData;

	public Trends getResultData() {
		return resultData;
	}

	public void setResultData(Trends resultData) {
		this.resultData = resultData;
	}

}
