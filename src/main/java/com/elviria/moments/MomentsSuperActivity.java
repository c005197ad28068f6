/*
 * Base activity that reports create, destroy, resume and pause to FriendsMomentsSDK, passing the
 * subclass's simple class name for resume and pause. FriendsMomentsSDK.init must already have run,
 * or getInstance throws during onCreate.
 */
package com.elviria.moments;

import android.app.Activity;
import android.os.Bundle;

public abstract class MomentsSuperActivity extends
		Activity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FriendsMomentsSDK.getInstance().activityCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FriendsMomentsSDK.getInstance().activityDestory(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FriendsMomentsSDK.getInstance().activityResume(this,getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		FriendsMomentsSDK.getInstance().activityPause(this,getClass().getSimpleName());
	}
}
