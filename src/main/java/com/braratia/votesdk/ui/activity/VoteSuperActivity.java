/*
 * Base activity that reports each lifecycle step to the VoteSDK singleton, always after the
 * superclass call. Create and destroy pass the activity itself; resume and pause also pass the
 * subclass's simple class name, so the SDK can tell which concrete screen changed state.
 */
package com.braratia.votesdk.ui.activity;

import android.os.Bundle;

import com.android.lzdevstructrue.ui.BaseActivity;
import com.braratia.votesdk.VoteSDK;

@SuppressWarnings("rawtypes") 
public abstract class VoteSuperActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoteSDK.getInstance().activityCreate(this);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoteSDK.getInstance().activityDestory(this);
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        VoteSDK.getInstance().activityResume(this, this.getClass().getSimpleName());
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        VoteSDK.getInstance().activityPause(this, this.getClass().getSimpleName());
    }

    
}
