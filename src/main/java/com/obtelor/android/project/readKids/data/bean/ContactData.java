/*
 * Contact fields grouped as a list of rows, each an inner list of ContactDataField. Both levels
 * are stored and returned as the same references, not copied.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class ContactData {
	private List<List<ContactDataField>> UserFieldList;

	public List<List<ContactDataField>> getUserFieldList() {
		return UserFieldList;
	}

	public void setUserFieldList(List<List<ContactDataField>> userFieldList) {
		UserFieldList = userFieldList;
	}

}
