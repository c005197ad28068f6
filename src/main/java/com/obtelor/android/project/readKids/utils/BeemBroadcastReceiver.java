/*
 * On device boot, starts BeemService when a saved login password exists, so the session resumes
 * without the login screen.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.content.Intent;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;

public class BeemBroadcastReceiver extends IBroadCastReceiver {
	/**
	 * Both actions carry the AC_SUFFER suffix inherited from IBroadCastReceiver; onReceive itself
	 * handles only the boot action.
	 */
	public final static String BEEM_CONNECTION_CLOSED = "BeemConnectionClosed"+ AC_SUFFER;//当前连接关闭
	public final static String BEEM_RECONNECTION = "BEEM_RECONNECTION"+ AC_SUFFER;//重新连接
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {//开机启动触发
			String pwd = AccountManager.getInstance().getLoginPWD();
			// A null or empty password means no saved login, so nothing is started.
			if (pwd != null && !"".equals(pwd)) {//有密码
				// Set before startService, so the flag already reads false when the service
				// begins.
				BeemService.isFromLogin = false;//非从login过来
				Intent intent2 = new  Intent(context,BeemService.class);
				context.startService(intent2);
			}
		} 
	}

}
