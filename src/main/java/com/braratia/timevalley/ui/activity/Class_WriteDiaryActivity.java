/*
 * Hosts Class_WriteDiaryFragment under the write_diary title on TimeValleySuperActivity.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_WriteDiaryFragment;

public class Class_WriteDiaryActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_WriteDiaryFragment.class;

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.write_diary);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, so option selections are not consumed by this activity.
        return false;
    }
}
