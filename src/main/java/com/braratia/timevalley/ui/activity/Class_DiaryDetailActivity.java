/*
 * Diary detail screen that gives TimeValleySuperActivity Class_DiaryDetailFragment and the diary
 * title. It adds delete and edit action bar items only when the Constants action bar flag is on
 * and the data configuration allows updates; otherwise the parent builds the menu. Item selections
 * are not handled here.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.ui.fragment.Class_DiaryDetailFragment;

public class Class_DiaryDetailActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_DiaryDetailFragment.class;

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.diary);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both conditions must hold. The two generic menu ids are reused, with their titles and
        // icons replaced by delete and edit.
        if(Constants.Has_ActionBar && TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()) {
            getSupportMenuInflater().inflate(R.menu.menu_actionbar, menu);
            menu.findItem(R.id.item_fuction1).setTitle(R.string.delete).setIcon(R.drawable.btn_big_white_delete_selector);
            menu.findItem(R.id.item_fuction2).setTitle(R.string.edit).setIcon(R.drawable.btn_big_white_edit_selector);
            return true;
        }else{
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false for every item, so this activity consumes no selection and leaves the
        // event to other handlers.
        return false;
    }
}
