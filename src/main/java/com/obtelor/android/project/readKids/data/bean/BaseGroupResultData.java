/*
 * Response wrapper that adds a GroupResultData under resultData to BaseData's fields; it stays
 * null until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class BaseGroupResultData extends BaseData {
	
	private GroupResultData resultData;

	public GroupResultData getResultData() {
		return resultData;
	}

	public void setResultData(GroupResultData resultData) {
		this.resultData = resultData;
	}

}
