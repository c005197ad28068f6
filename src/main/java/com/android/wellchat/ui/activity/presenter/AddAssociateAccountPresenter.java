/*
 * Validates the invite code and login name, then sends the request to add an associate account
 * through the data facade. checkInputContent shows a toast for the first empty field, and
 * addAssociateAccount returns the server result.
 */
package com.android.wellchat.ui.activity.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.wellchat.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.data.bean.AddAssociateAccountResultJsonBean;
import com.obtelor.android.project.readKids.data.facade.AssociateAccounDatatFacade;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;

import org.jivesoftware.smack.util.StringUtils;

public class AddAssociateAccountPresenter extends IBasePresenter {

	public AddAssociateAccountPresenter(IBaseView iBV, Context cxt) {
		super(iBV, cxt);
	}

	/**
	 * 
	 * @param loginname
	 * @param groupId
	 * @param loginJid
	 * @param loginpwd
	 * @return 返回null表示失败
	 */
	public AddAssociateAccountResultJsonBean addAssociateAccount(
			String loginname, String groupId, String loginJid, String loginpwd) {
		AssociateAccounDatatFacade associateAccountFacade = new AssociateAccounDatatFacade();
		AddAssociateAccountResultJsonBean addAssociateAccountResultJsonBean = null;
		try {
			// Only the local part of the login JID is sent; Smack's parseName turns
			// "user@host/res" into "user". The other three arguments are passed unchanged.
			addAssociateAccountResultJsonBean = associateAccountFacade
					.addAssociateAccount(loginname, groupId,
							StringUtils.parseName(loginJid), loginpwd);
		} catch (Exception e) {
			// Any exception is swallowed here, so the caller sees the same null as for a failed
			// request.
			e.printStackTrace();
		}
		return addAssociateAccountResultJsonBean;
	}

	/**
	 * The invite code is checked first, so when both fields are empty only its hint is shown. The
	 * context must be an Activity. The toast is posted to the UI thread, so this may be called
	 * from a worker thread, and the false result is returned before the toast appears.
	 */
	public boolean checkInputContent(String groupId, String loginname) {
		if (TextUtils.isEmpty(groupId)) {
			((Activity) cxt).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BeemApplication.getContext(),
							R.string.invitecode_hint, Toast.LENGTH_SHORT)
							.show();
				}
			});
			return false;
		} else if (TextUtils.isEmpty(loginname)) {
			((Activity) cxt).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BeemApplication.getContext(),
							R.string.login_account_hint, Toast.LENGTH_SHORT)
							.show();
				}
			});
			return false;
		} else {
			return true;
		}
	}

}
