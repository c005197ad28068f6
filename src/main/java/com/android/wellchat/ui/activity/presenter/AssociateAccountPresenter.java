/*
 * Lists, adds, deletes and switches to associate accounts for the signed-in user. List and delete
 * requests go through the data facade and send only the local part of a JID. Adding opens a
 * separate screen. Switching ends the current session and stores the chosen account's credentials
 * before opening the login screen.
 */
package com.android.wellchat.ui.activity.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.wellchat.R;
import com.android.wellchat.ui.activity.AddAssociateAccountActivity;
import com.android.wellchat.ui.activity.LoginActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonBean;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonList;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.data.facade.AssociateAccounDatatFacade;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.AC_Base;
import com.obtelor.android.project.readKids.utils.UploadManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class AssociateAccountPresenter extends IBasePresenter {

	public AssociateAccountPresenter(IBaseView iBV, Context cxt) {
		super(iBV, cxt);
	}

	public BaseJsonData<AssociateAccountJsonList> getAccountList() {
		// The query uses only the local part of this account's own JID. A failure is logged and
		// gives null.
		String jid = AccountManager.getInstance().getSelfJID();

		AssociateAccounDatatFacade associateAccountFacade = new AssociateAccounDatatFacade();
		try {
			return associateAccountFacade.getAssociateAccounts(StringUtils.parseName(jid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void addAssociateAccount() {
		// Only opens the add screen; the request itself is made by AddAssociateAccountPresenter.
		Intent intent = new Intent(cxt, AddAssociateAccountActivity.class);
		cxt.startActivity(intent);
	}

	/**
	 * @param deletejid 删除的jid
	 * @param loginjid
	 * @return true表示成功，false表示失败
	 */
	public boolean deleteAssociateAccount(String deletejid, String loginjid) {
		BaseJsonData<?> data = null;
		AssociateAccounDatatFacade associateAccountFacade = new AssociateAccounDatatFacade();
		try {
			// deletejid is sent as given, while the login JID is reduced to its local part, as in
			// getAccountList.
			data = associateAccountFacade.deleteAssociateAccount(deletejid,
					StringUtils.parseName(loginjid));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On an exception data is still null, and checkJson is handed that null together with the
		// delete-failure message id.
		return ZHGUtils.checkJson(data, R.string.delete_associate_account_fail);
	}

	public void switchToAssociateAccount(
			AssociateAccountJsonBean associateAccountJsonBean) {
		// 注销并退出到登陆页面
		ConnectionManager.getInstance().disconnect();
		((AC_Base) cxt).shutdownApplication();
		BeemApplication.getContext().stopActivitys();

		// The new credentials are stored only after the old connection, the application and its
		// activities are shut down. The context must be an AC_Base for the shutdown call above.
		String password = associateAccountJsonBean.getLoginpwd();
		AccountManager.getInstance().setLoginName(
				associateAccountJsonBean.getLoginname());
		AccountManager.getInstance().setLoginPWD(password);
		String servername = SharePreferenceParamsManager.getInstance()
				.getServiceDomain();
		AccountManager.getInstance().setSelfJID(associateAccountJsonBean.getJid() + "@" + servername);
		Intent it = new Intent(cxt, LoginActivity.class);
		// Opens the login screen with auto login allowed for the account just stored.
		it.putExtra("allowAutoLogin", true);
		cxt.startActivity(it);
		// 清除初始化未上传的数据
		UploadManager.getInstance().cancelAll();
	}
}
