package com.braratia.votesdk.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.ControllerListener;

import de.greenrobot.event.EventBus;

/**
 * The action-bar counterpart of BaseActivity for the SDK's _ABS screens: the same controller,
 * layout, findViews, initView and setListener steps, on a SherlockFragmentActivity so that
 * getSupportActionBar() is available.
 */
public abstract class BaseActionbarActivity extends SherlockFragmentActivity {

	protected BaseController<?> controller;
	protected Context context;

	protected abstract BaseController<?> getController();

	protected abstract int layoutId();

	protected abstract void findViews();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		controller = BaseController.create(this);
		if (this instanceof ControllerListener) {
			EventBus.getDefault().register(this);
		}
		setContentView(layoutId());
		findViews();
		initView(savedInstanceState);
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (this instanceof ControllerListener) {
			EventBus.getDefault().unregister(this);
		}
		if (controller != null) {
			controller.onDestory();
		}
		super.onDestroy();
	}
}
