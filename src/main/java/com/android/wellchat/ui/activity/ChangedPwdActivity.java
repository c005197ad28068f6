/*
 * Lets the signed-in user change their login password. On submit the three fields are checked
 * against the password cached by AccountManager. If they pass, an UpdatePwdTask calls
 * ChangedPwdPresenter.updatePassword in the background while a loading dialog is shown. On success
 * the new password goes into both cached password slots, a success toast is posted through the
 * handler and the screen closes; on failure only a failure toast is posted. Each submit cancels
 * the previous task, and onDestroy cancels the current one.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.presenter.ChangedPwdPresenter;
import com.obtelor.android.project.readKids.UserTask;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import org.jivesoftware.smack.util.StringUtils;

/**
 * ChangedPwdActivity
 * 修改登录密码
 *
 */
public class ChangedPwdActivity extends ActionBarBaseActivity {

    private EditText edit_old;

    private EditText edit_new;

    private EditText edit_confirm;

    private Button btn_submit;

    private ChangedPwdPresenter ac_ChangedPwdIP;

    /**
     * Password cached at login, read once in onCreate; checkPasswrod requires the typed old
     * password to equal it exactly.
     */
    private String oldPwd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        //设置背景色为白色
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));

        ac_ChangedPwdIP = new ChangedPwdPresenter(null, this);

        // setListener must run after findViews, because it attaches the click handler to
        // btn_submit, which findViews binds.
        initView(savedInstanceState);
        findViews();
        setListener();

        String pwd = AccountManager.getInstance().getLoginPWD();
        this.oldPwd = pwd;
    }

    protected int layoutId(){
        return R.layout.ac_change_pwd;
    }

    protected void findViews() {
        edit_old = (EditText) findViewById(R.id.edit_old_pwd);
        edit_new = (EditText) findViewById(R.id.edit_new_pwd);
        edit_confirm = (EditText) findViewById(R.id.edit_confirm_pwd);
        btn_submit = (Button) findViewById(R.id.btn_changed_pwd);
    }

    protected void initView(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.changePassword);
    }

    protected void setListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPasswrod()) {
                    updatePassword();
                }
            }
        });
    }

    private void updatePassword() {
        // Smack's parseName keeps only the part before the '@', e.g. "user@host/res" becomes
        // "user".
        String jid = StringUtils.parseName(AccountManager.getInstance().getSelfJID());
        String oldPwd = edit_old.getText().toString();
        String newPwd = edit_new.getText().toString();
        //取消之前的UpdatePwdTask任务
        UserTask.cancelTask(updatePwdTask, false);
        updatePwdTask = new UpdatePwdTask(jid, oldPwd, newPwd);
        updatePwdTask.execute();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: old password
     * matches the cached one, new is non-empty, confirmation equals new, then the
     * allowed-character pattern.
     */
    private boolean checkPasswrod() {
        String edit_old = this.edit_old.getText().toString();
        String edit_new = this.edit_new.getText().toString();
        String edit_confirm = this.edit_confirm.getText().toString();

        if (!this.oldPwd.equals(edit_old)) {
            showToast(R.string.settings_change_pwd_olderror);
            return false;
        }
        if ("".equals(edit_new)) {
            showToast(R.string.settings_change_pwd_newerror);
            return false;
        }
        if (!edit_new.equals(edit_confirm)) {
            showToast(R.string.settings_change_pwd_confirmerror);
            return false;
        }
        // Accepts 6 to 15 characters made of letters, digits and the listed punctuation, with no
        // spaces; "abc12" (5 chars) fails and "abc12!" passes.
        final String regExp = "^[\\+={}\\[\\]\\|:;\"'<>,.?/\\$A-Za-z0-9`~!@#$%^&*()_-]{6,15}?$";
        if (!edit_new.matches(regExp)) {
            showToast(R.string.settings_change_pwd_match);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消任务
        UserTask.cancelTask(updatePwdTask, true);
    }

    /**
     * 修改密码
     */
    private UpdatePwdTask updatePwdTask;
    /**
     * The type parameters are unused by doInBackground, which is started with no arguments and
     * works only from the values given to the constructor.
     */
    class UpdatePwdTask extends UserTask<String, String, Boolean>{

        private String jid;
        private String oldPwd;
        private String newPwd;

        private Dialog mDialog;

        /**
         * Holds the user's name part and the old and new passwords as typed at submit time.
         */
        public UpdatePwdTask(String jid, String oldPwd, String newPwd){
            this.jid = jid;
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
        }

        @Override
        public void onPreExecute() {
            //显示加载对话框
            mDialog = ViewUtils.createLoadingDialog(context, null);
        }

        @Override
        public Boolean doInBackground(String... uris) {
            //调用业务接口

            boolean isSuccess = ac_ChangedPwdIP.updatePassword(jid, newPwd, oldPwd);

            return isSuccess;
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            //关闭对话框
            mDialog.dismiss();

            // Both the login password and its backup slot take the new value, so later logins use
            // the changed password.
            if (isSuccess) {
                //缓存密码
                AccountManager.getInstance().setLoginPWD(newPwd);
                AccountManager.getInstance().setLoginPWDBAK(newPwd);
                //发送修改密码成功的消息
                handler.sendEmptyMessage(1);
                // finish comes after the message is queued; the toast is still shown by the
                // handler.
                finish();
            } else {
                //发送修改密码失败的消息
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            //关闭对话框
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Message 1 shows the success toast and 2 the failure toast; other values do nothing.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast(R.string.settings_change_pwd_success);
                    break;
                case 2:
                    showToast(R.string.settings_change_pwd_failed);
                    break;
            }
        }
    };



    /**
     * Plain explicit intent; the screen needs no extras because it reads the account from
     * AccountManager.
     */
    public static Intent createIntent(Context context){
        Intent it = new Intent(context, ChangedPwdActivity.class);
        return it;
    }

}
