/*
 * Diary detail screen that gives TimeValleySuperActivity DiaryDetailFragment and the diary title.
 * It hides the action bar as soon as it is created. Delete and edit menu items are added whenever
 * the Constants action bar flag is on, without checking update permission. Item selections are not
 * handled here.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.DiaryDetailFragment;

public class DiaryDetailActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so the support action bar is fetched once that setup
        // is done.
        ActionBar actionBar = getSupportActionBar();
        // Hidden here even though onCreateOptionsMenu below may still fill it with items.
        actionBar.hide();


    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return DiaryDetailFragment.class;

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.diary);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only the action bar flag is checked; unlike Class_DiaryDetailActivity, update permission
        // is not consulted.
        if(Constants.Has_ActionBar) {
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
        // Returns false for every item, so this activity consumes no selection.
        return false;
    }
}
