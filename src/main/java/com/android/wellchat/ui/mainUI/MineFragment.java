/*
 * Builds the settings page. Each settings row uses this fragment as its click listener, and the
 * clicked id opens a screen, the user's own profile or the logout dialog. The root view is built
 * once and cached in mRootView, and the renew and pay rows are wired up but hidden. Logout clears
 * push registration on the server and on the device, drops the connection, shows the login screen
 * and wipes the saved password and JID.
 */
package com.android.wellchat.ui.mainUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.AssociateAccountActivity;
import com.android.wellchat.ui.activity.ChangedPwdActivity;
import com.android.wellchat.ui.activity.ClearHistoryActivity;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.android.wellchat.ui.activity.LoginActivity;
import com.android.wellchat.ui.activity.MemberActivity;
import com.android.wellchat.ui.activity.MsgNotifySoundSettingActivity;
import com.android.wellchat.ui.activity.PayStyleActivity;
import com.android.wellchat.ui.activity.PrivacySettingActivity;
import com.android.wellchat.ui.activity.SyncHistoryActivity;
import com.android.wellchat.ui.activity.SyncNoticeHistoryActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.BaitaiBaseActivity;
import com.obtelor.android.project.readKids.utils.UploadManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 首页 设置 【页面】
 *
 */
public class MineFragment extends BaseSherlockFragment implements
		View.OnClickListener {
	private TextView current_vision;
	private TextView logout_mine; // 退出登陆
	private RelativeLayout view_new_message_alert; // 新消息提醒
	private RelativeLayout mine_relayout_self_data; // 完善资料
	private RelativeLayout mine_relayout_renew; // 账号续期
	private RelativeLayout mine_relayout_pay; // 充值
	private RelativeLayout mine_relayout_member; // 会员尊享
	private RelativeLayout mine_relayout_change_pdw; // 修改密码
	private RelativeLayout mine_relayout_clear_record; // 历史消息清理
	private RelativeLayout mine_relayout_sync_record; // 消息同步
	private RelativeLayout mine_relayout_sync_notice; // 同步提醒

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Views are looked up and bound only on the first call; later calls return the cached root
		// unchanged.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.ac_main_fg_mine, container, false);
			current_vision = (TextView) mRootView.findViewById(R.id.current_vision);
			logout_mine = (TextView) mRootView.findViewById(R.id.logout_mine);
			logout_mine.setOnClickListener(this);

			// 新消息提醒
			view_new_message_alert = (RelativeLayout) mRootView.findViewById(R.id.view_new_message_alert);
			view_new_message_alert.setOnClickListener(this);
			// 完善资料
			mine_relayout_self_data = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_self_data);
			mine_relayout_self_data.setOnClickListener(this);
			mine_relayout_change_pdw = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_change_pdw);
			mine_relayout_change_pdw.setOnClickListener(this);
			// 关联账号
			mRootView.findViewById(R.id.mine_relayout_associate).setOnClickListener(this);
			// 权限与隐私
			mRootView.findViewById(R.id.mine_relayout_privacy).setOnClickListener(this);
			// 账号续期
			mine_relayout_renew = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_renew);
			mine_relayout_renew.setOnClickListener(this);
			// 隐藏账号续期
			mine_relayout_renew.setVisibility(View.GONE);
			
			mine_relayout_clear_record = (RelativeLayout)mRootView.findViewById(R.id.mine_relayout_clear_record);
			mine_relayout_clear_record.setOnClickListener(this);
			
			//同步数据
			mine_relayout_sync_record = (RelativeLayout)mRootView.findViewById(R.id.mine_relayout_sync_record);
			
			// 充值
			mine_relayout_pay = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_pay);
			mine_relayout_pay.setOnClickListener(this);
			// 隐藏充值
			mine_relayout_pay.setVisibility(View.GONE);
			// The sync row found earlier gets its listener here, before the view is returned.
			mine_relayout_sync_record.setOnClickListener(this);
			// 会员尊享
			mine_relayout_member = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_member);
			mine_relayout_member.setOnClickListener(this);
			mine_relayout_sync_notice = (RelativeLayout) mRootView.findViewById(R.id.mine_relayout_sync_notice);
			mine_relayout_sync_notice.setOnClickListener(this);

			initViews();
		}
		return mRootView;
	}

	private void initViews() {

		// Fills the version label from the current_version format string with the version name
		// that ZHGUtils reads for this activity.
		current_vision.setText(getString(R.string.current_version,
				ZHGUtils.getVersionName(getActivity())));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		// The renew and pay cases both open PayStyleActivity, although onCreateView hides both
		// rows.
		case R.id.mine_relayout_renew:// 账号续期
			startActivity(new Intent(getActivity(), PayStyleActivity.class));
			break;
		case R.id.logout_mine:// 退出登陆
			showExitDialog();
			break;
		case R.id.view_new_message_alert:// 新消息提醒
			showNewMessageAlert();
			break;
		case R.id.mine_relayout_self_data:// 完善资料
			turnToPersonalInfo();
			break;
		case R.id.mine_relayout_member:// 会员尊享
			startActivity(new Intent(getActivity(), MemberActivity.class));
			break;
		case R.id.mine_relayout_change_pdw:// 修改密码
			startActivity(ChangedPwdActivity.createIntent(getActivity()));
			break;
		case R.id.mine_relayout_associate:// 关联账号
			startActivity(new Intent(getActivity(), AssociateAccountActivity.class));
			break;
		case R.id.mine_relayout_privacy:// 权限与隐私
			startActivity(new Intent(getActivity(), PrivacySettingActivity.class));
			break;
		case R.id.mine_relayout_clear_record:// 历史消息清理
			startActivity(new Intent(getActivity(), ClearHistoryActivity.class));
			break;
		case R.id.mine_relayout_sync_record:// 消息同步
			startActivity(new Intent(getActivity(), SyncHistoryActivity.class));
			break;
		case R.id.mine_relayout_sync_notice:// 通知同步
			startActivity(new Intent(getActivity(), SyncNoticeHistoryActivity.class));
			break;
		case R.id.mine_relayout_pay:// 充值
			startActivity(new Intent(getActivity(), PayStyleActivity.class));
			break;
		}
	}

	/**
	 * 打开新消息提醒设置页面（MsgNotifySoundSettingActivity）
	 */
	private void showNewMessageAlert() {

		AccountManager.getInstance().getSelfJID();
		AccountManager.getInstance().getSelfDisplayName();
		startActivity(new Intent(getActivity(),MsgNotifySoundSettingActivity.class));

	}

	/**
	 * 打开个人资料页面
	 */
	private void turnToPersonalInfo() {
		String selfJID = AccountManager.getInstance().getSelfJID();
		String selfNickName = AccountManager.getInstance().getSelfDisplayName();
		// Builds the same profile intent as the left menu header: the own JID, the display name
		// and false.
		Intent i = ContactInfoActivity.createIntent(getActivity(), selfJID,
				selfNickName, false);
		startActivity(i);
	}

	/**
	 * 退出登陆 dialog
	 */
	private void showExitDialog() {

		// Asks for confirmation with the sure_logout message; Cancel only dismisses the dialog.
		new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.sure_logout))
				.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清除推送
					    final HashMap<String, String> params = new HashMap<String, String>();
					    // The server receives the login name, empty Baidu channel and user ids,
					    // and deviceType "3".
					    String loginname = AccountManager.getInstance().getLoginName();
					    params.put("loginname", loginname);
					    params.put("baiduChannelId", "");
					    params.put("baiduUserId", "");
					    params.put("deviceType", "3");
					    // Smack's parseServer takes the server part of the login name to choose
					    // the stored web base URL, and the action path is then appended with no
					    // separator added.
					    String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
                        final String checkAccountUrl = weburl + "bytalkLoginAction!updateBaiduInfo";
                        // The POST runs on a new thread because Android does not allow network
                        // calls on the main thread. Its response is only printed and is not
                        // awaited, so logout goes on at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = HttpUtils.getInstance().syncPost(checkAccountUrl, params, false);
                                System.out.println(response);
                            }
                        }).start();
                        
					    // The device is then unregistered from XG push.
					    XGPushManager.unregisterPush(getActivity());

						ConnectionManager.getInstance().disconnect();
						if (getActivity() instanceof BaitaiBaseActivity)
							((BaitaiBaseActivity) getActivity()).shutdownApplication();
						
						Intent it = new Intent(getActivity(), LoginActivity.class);
						it.putExtra("allowAutoLogin", false);
						startActivity(it);

						// Unlike the left-menu logout, this turns the keep-password preference
						// off, always clears the password and resets hasLoginSuccess.
						SharePreferenceParamsManager.getInstance().setKeepPassword(false);
						AccountManager.getInstance().setLoginPWD("");
						AccountManager.getInstance().setSelfJID("");
						ConnectionManager.hasLoginSuccess = false;

						// getActivity() is used for the intent and the shutdown above, so the
						// activity is finished last, after uploads are cancelled and the tracked
						// activities are stopped.
						UploadManager.getInstance().cancelAll();
						BeemApplication.getContext().stopActivitys();
						getActivity().finish();
					}
				})
				.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

}
