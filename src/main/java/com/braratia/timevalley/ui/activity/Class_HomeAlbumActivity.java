/*
 * Hosts Class_HomeAlbumFragment under the class_time_album title. Its onCreate and onDestroy add
 * nothing to the parent's lifecycle handling, so behaviour comes from TimeValleySuperActivity and
 * the fragment.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_HomeAlbumFragment;

public class Class_HomeAlbumActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_HomeAlbumFragment.class;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.class_time_album);
    }

}
