/*
 * Gallery screen for memory events that gives TimeValleySuperActivity
 * Class_MemoryEventGalleryFragment under the time_album title. When the Constants action bar flag
 * is on and the data configuration allows updates, it inflates the shared action bar menu as
 * delete and edit items; otherwise the parent decides the menu. No item selection is handled here.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventGalleryFragment;

public class Class_MemoryEventGalleryActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_MemoryEventGalleryFragment.class;
    }
    @Override
    public String getActionBarTitle() {
        return getString(R.string.time_album);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both the flag and the update permission must be true; the two generic ids get new titles
        // and icons.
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
        // Returns false for every item, leaving selections to other handlers.
        return false;
    }
}
