/*
 * onCreate runs a fixed order: controller, EventBus registration, layout, then findViews, initView
 * and setListener, so views are found before initView and setListener use them. Saved state and
 * destruction are forwarded to the controller, which may be null because it comes from
 * getController()'s declared return type rather than from a call to it.
 */
package com.android.lzdevstructrue.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

/**
 * Base screen: builds the controller that getController() declares, shows layoutId(), then runs
 * findViews, initView and setListener. A screen that is a ControllerListener receives posted
 * events while it exists.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected BaseController<?> controller;
	protected Context context;
	protected Dialog mDialog;
	/**
	 * Bound to the looper of the thread that builds the activity, which is the main thread, so
	 * posted work runs on the UI thread.
	 */
	protected Handler myHandler = new Handler();

	protected abstract BaseController<?> getController();

	protected abstract int layoutId();

	protected abstract void findViews();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// create() inspects the declared return type of getController() by reflection and never
		// calls it; it returns null when that type is BaseController itself or abstract.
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (controller != null) {
			controller.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (controller != null) {
			controller.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops further events from reaching the screen before the controller
		// tears down.
		if (this instanceof ControllerListener) {
			EventBus.getDefault().unregister(this);
		}
		// controller is null when getController() names no concrete controller class, which is why
		// every forward checks it.
		if (controller != null) {
			controller.onDestory();
		}
		super.onDestroy();
	}

	/** Closes mDialog if it is showing. */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
