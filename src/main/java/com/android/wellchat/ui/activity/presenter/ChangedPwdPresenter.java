/*
 * Sends a password change for an account through AccountFacade and reports success as a boolean.
 */
package com.android.wellchat.ui.activity.presenter;

import android.content.Context;

import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.data.facade.AccountFacade;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

public class ChangedPwdPresenter extends IBasePresenter {

	public ChangedPwdPresenter(IBaseView iBV, Context cxt) {
		super(iBV, cxt);
	}

	/**
	 * 更新密码
	 * 
	 * @param jid
	 * @param newPwd
	 * @param oldPwd
	 * @return true表示成功，false表示失败
	 */
	public boolean updatePassword(String jid, String newPwd, String oldPwd) {
		AccountFacade accountFacade = new AccountFacade();
		BaseJsonData<?> baseJsonData = null;
		try {
			// The jid is passed unchanged here, unlike the associate-account presenters, which
			// reduce it to its local part first.
			baseJsonData = accountFacade.updateAccountPassword(jid,
					newPwd, oldPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an exception baseJsonData stays null, and checkJson is given -1 as its message id.
		return ZHGUtils.checkJson(baseJsonData, -1);
	}
}
