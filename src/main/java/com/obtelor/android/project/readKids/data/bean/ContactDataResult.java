/*
 * Response wrapper that adds ContactData under resultData to BaseData's fields; it stays null
 * until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class ContactDataResult extends BaseData {
	private ContactData resultData;

	public ContactData getResultData() {
		return resultData;
	}

	public void setResultData(ContactData resultData) {
		this.resultData = resultData;
	}

}
