/*
 * Supplies Class_TakePhotoUploadFragmentNew as the fragment class to TimeValleySuperActivity, with
 * the upload_photo string as title; onCreate only calls the parent.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_TakePhotoUploadFragmentNew;

public class Class_TakePhotoUploadActivityNew extends TimeValleySuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Class<? extends Fragment> getFragmentClz() {
        return Class_TakePhotoUploadFragmentNew.class;
    }
    @Override
    public String getActionBarTitle() {
        return getString(R.string.upload_photo);
    }
}
