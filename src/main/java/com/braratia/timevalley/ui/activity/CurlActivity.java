/*
 * Supplies CurlFragment as the fragment class to TimeValleySuperActivity; onCreate adds nothing to
 * the parent.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.ui.fragment.CurlFragment;

public class CurlActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return CurlFragment.class;
    }



    @Override
    public String getActionBarTitle() {
        // Null means no title string is supplied for the action bar.
        return null;
    }
}
