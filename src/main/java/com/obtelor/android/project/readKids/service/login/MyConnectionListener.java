/*
 * Reacts to XMPP connection events from the Smack library. Every close marks the application as
 * disconnected. When a close on error carries the stream error code "conflict" (the account logged
 * in elsewhere), it moves the saved password into a backup slot and cancels notifications and
 * uploads. It then clears both login flags, opens the configured login screen and returns without
 * reconnecting. Any other error reconnects only if BeemService still reports a successful login.
 * The reconnection callbacks only log or do nothing.
 */
package com.obtelor.android.project.readKids.service.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.utils.UploadManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

public class MyConnectionListener implements ConnectionListener {

    /**
     * Captured once when the listener is built, and used both to look up the notification service
     * and to start the login screen.
     */
    private Context mContext=BeemApplication.getContext();

    public MyConnectionListener() {
        super();
    }

    @Override
    public void connectionClosed() {
        LZL.i("ConnectionManager.connectionClosed-->断开连接了断开连接了-----");
        resetApplication();
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        LZL.i("ConnectionManager.connectionClosedOnError-->" + exception.toString());
        // Runs before the conflict check, so the connected flag is false on every error path,
        // including the one that returns early.
        resetApplication();
        if (exception instanceof XMPPException) {
            XMPPException xmppEx = (XMPPException) exception;
            StreamError error = xmppEx.getStreamError();
            if (error != null) {
                String reason = error.getCode();
                if ("conflict".equals(reason)) {
                    LZL.i(" your account has been logined in other device-->" + reason);
                    // The password is kept as a backup and the active one is emptied, so an
                    // automatic login cannot reuse it after the account was taken over.
                    String pwd = AccountManager.getInstance().getLoginPWD();
                    AccountManager.getInstance().setLoginPWD("");
                    AccountManager.getInstance().setLoginPWDBAK(pwd);
                    NotificationManager mNotificationManager = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    ConnectionManager.hasLoginSuccess = false;
                    UploadManager.getInstance().cancelAll();
                    // Clearing this flag also guarantees the reconnect branch below cannot fire
                    // for a conflict.
                    BeemService.hasBeemLoginSuccessed = false;
                    try {
						// The login activity class name comes from FurtherControl under
						// "activity_login_fullname"; if that class cannot be found, the stack
						// trace is printed and neither the intent nor stopActivitys runs.
						Class<?> clazz = Class.forName(FurtherControl.getValue(BeemApplication.getAppContext(), "activity_login_fullname"));
				        Intent backToLoginIntent = new Intent(mContext, clazz);
				        // NEW_TASK is required when the starting context is not an Activity;
				        // CLEAR_TOP drops screens above an existing login instance.
				        backToLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        backToLoginIntent.putExtra("account_confict_key", 4097);
				        backToLoginIntent.putExtra("ERROR_MSG", R.string.string_conflict_info);
				        mContext.startActivity(backToLoginIntent);
						BeemApplication.getContext().stopActivitys();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
                    // Skips the reconnect check, whether or not the login screen was started.
                    return;
                }
            }
        }
        // Reached for non-XMPP exceptions, for XMPP errors without a stream error, and for stream
        // errors other than "conflict".
        if (BeemService.hasBeemLoginSuccessed) {
            LZL.i(" ConnectionManager.connectionClosedOnError, reconnection start......");
            ConnectionManager.getInstance().reconnect();
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception exception) {
    }

    @Override
    public void reconnectionSuccessful() {
        LZL.i("<--ConnectionManager.reconnectionSuccessful-->");
    }

    private void resetApplication() {
		BeemApplication.getContext().setConnected(false);
    }

}
