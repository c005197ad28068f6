/*
 * Payload that getAssociateAccounts parses inside BaseJsonData. Gson fills accountList from the
 * JSON key of that name, and the list stays null if the key is absent.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class AssociateAccountJsonList{
	private List<AssociateAccountJsonBean> accountList;

	public List<AssociateAccountJsonBean> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<AssociateAccountJsonBean> accountList) {
		this.accountList = accountList;
	}
}
