package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.presenter.AddAssociateAccountPresenter;
import com.obtelor.android.project.readKids.UserTask;
import com.obtelor.android.project.readKids.data.bean.AddAssociateAccountResultJsonBean;
import com.obtelor.android.project.readKids.event.AssociateAccountEvent;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import de.greenrobot.event.EventBus;

/**
 * 添加关联账号: links another account, given by the invite code of its group, its login name and
 * its password, to the signed-in one. On success the account lists are told to reload through an
 * AssociateAccountEvent and the screen closes.
 */
public class AddAssociateAccountActivity extends ActionBarBaseActivity implements IBaseView {

    private EditText et_invitecode;
    private EditText et_loginname;
    private EditText et_password;
    private Button btn_submit;

    private AddAssociateAccountPresenter presenter;
    private AddAccountTask addAccountTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_associate_account);
        getSupportActionBar().setTitle(R.string.add_associate_account);
        presenter = new AddAssociateAccountPresenter(this, this);

        et_invitecode = (EditText) findViewById(R.id.et_invitecode);
        et_loginname = (EditText) findViewById(R.id.et_loginname);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupId = et_invitecode.getText().toString().trim();
                String loginname = et_loginname.getText().toString().trim();
                String loginpwd = et_password.getText().toString();
                if (presenter.checkInputContent(groupId, loginname)) {
                    UserTask.cancelTask(addAccountTask, false);
                    addAccountTask = new AddAccountTask(loginname, groupId, loginpwd);
                    addAccountTask.execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserTask.cancelTask(addAccountTask, true);
    }

    /**
     * Sends the request off the main thread; a null result means it failed.
     */
    class AddAccountTask extends UserTask<String, String, AddAssociateAccountResultJsonBean> {
        private final String loginname;
        private final String groupId;
        private final String loginpwd;
        private Dialog mDialog;

        AddAccountTask(String loginname, String groupId, String loginpwd) {
            this.loginname = loginname;
            this.groupId = groupId;
            this.loginpwd = loginpwd;
        }

        @Override
        public void onPreExecute() {
            mDialog = ViewUtils.createLoadingDialog(context, null);
        }

        @Override
        public AddAssociateAccountResultJsonBean doInBackground(String... params) {
            return presenter.addAssociateAccount(loginname, groupId,
                    AccountManager.getInstance().getSelfJID(), loginpwd);
        }

        @Override
        public void onPostExecute(AddAssociateAccountResultJsonBean result) {
            mDialog.dismiss();
            // checkJson shows the server's message, or the failure text when there is none.
            if (ZHGUtils.checkJson(result, R.string.add_associate_account_fail)) {
                AssociateAccountEvent event = new AssociateAccountEvent(
                        AssociateAccountEvent.EVENT_REFRESH_ACCOUNT);
                event.jid = result.jid;
                event.loginname = loginname;
                event.passowrd = loginpwd;
                event.groupid = groupId;
                EventBus.getDefault().post(event);
                finish();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
