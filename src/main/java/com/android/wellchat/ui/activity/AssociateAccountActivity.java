package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.presenter.AssociateAccountPresenter;
import com.android.wellchat.ui.adapter.AssociateAccountListAdapter;
import com.obtelor.android.project.readKids.UserTask;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonBean;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonList;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.event.AssociateAccountEvent;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import de.greenrobot.event.EventBus;

/**
 * 关联账号: the accounts linked to the signed-in one, as the server lists them. The menu adds one
 * (AddAssociateAccountActivity) or turns the rows' delete buttons on and off; a tap on a row logs
 * in as that account. A delete confirmed on a row and an added account come back as
 * AssociateAccountEvents.
 */
public class AssociateAccountActivity extends ActionBarBaseActivity implements IBaseView {

    private static final int ITEM_ADD = 1;
    private static final int ITEM_EDIT = 2;

    private AssociateAccountPresenter presenter;
    private AssociateAccountListAdapter adapter;
    private LoadTask loadTask;
    private DeleteTask deleteTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_associate_account);
        getSupportActionBar().setTitle(R.string.associate_account);
        presenter = new AssociateAccountPresenter(this, this);

        ListView lv_accounts = (ListView) findViewById(R.id.lv_accounts);
        adapter = new AssociateAccountListAdapter(lv_accounts);
        lv_accounts.setAdapter(adapter);
        lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!adapter.isEditMode()) {
                    presenter.switchToAssociateAccount(adapter.getItem(position));
                }
            }
        });
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UserTask.cancelTask(loadTask, true);
        UserTask.cancelTask(deleteTask, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ITEM_ADD, 0, R.string.add_associate_account).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0, ITEM_EDIT, 0, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_ADD:
                presenter.addAssociateAccount();
                return true;
            case ITEM_EDIT:
                adapter.updateEditMode(!adapter.isEditMode());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A delete confirmed on a row is sent to the server; an account added reloads the list. */
    public void onEventMainThread(AssociateAccountEvent event) {
        if (event.eventCode == AssociateAccountEvent.EVENT_DELETE_ACCOUNT) {
            UserTask.cancelTask(deleteTask, false);
            deleteTask = new DeleteTask(event.jid, event.position);
            deleteTask.execute();
        } else {
            load();
        }
    }

    private void load() {
        UserTask.cancelTask(loadTask, false);
        loadTask = new LoadTask();
        loadTask.execute();
    }

    class LoadTask extends UserTask<String, String, BaseJsonData<AssociateAccountJsonList>> {
        @Override
        public BaseJsonData<AssociateAccountJsonList> doInBackground(String... params) {
            return presenter.getAccountList();
        }

        @Override
        public void onPostExecute(BaseJsonData<AssociateAccountJsonList> result) {
            if (ZHGUtils.checkJson(result, R.string.network_error)) {
                adapter.setData(result.getResultData().getAccountList());
            }
        }
    }

    class DeleteTask extends UserTask<String, String, Boolean> {
        private final String jid;
        private final int position;

        DeleteTask(String jid, int position) {
            this.jid = jid;
            this.position = position;
        }

        @Override
        public Boolean doInBackground(String... params) {
            return presenter.deleteAssociateAccount(jid, AccountManager.getInstance().getSelfJID());
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            if (deleted) {
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
