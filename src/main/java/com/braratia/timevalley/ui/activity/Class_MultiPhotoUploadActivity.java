/*
 * Hosts Class_MultiPhotoUploadFragment under the time_album title and deliberately shows no
 * options menu of its own.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_MultiPhotoUploadFragment;

public class Class_MultiPhotoUploadActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_MultiPhotoUploadFragment.class;
    }
    @Override
    public String getActionBarTitle() {
        return getString(R.string.time_album);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown, and the parent's menu is never
        // built.
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false, so no item selection is consumed here.
        return false;
    }
}
