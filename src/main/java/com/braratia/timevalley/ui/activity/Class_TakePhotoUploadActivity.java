/*
 * Supplies Class_TakePhotoUploadFragment as the fragment class to TimeValleySuperActivity, with
 * the upload_photo string as the action bar title; onCreate only calls the parent.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_TakePhotoUploadFragment;

public class Class_TakePhotoUploadActivity extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_TakePhotoUploadFragment.class;
    }
    @Override
    public String getActionBarTitle() {
        return getString(R.string.upload_photo);
    }
}
