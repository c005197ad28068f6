package com.android.wellchat.ui;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.ControllerListener;

import de.greenrobot.event.EventBus;

/**
 * The controller contract of lzdevstructrue's BaseFragment on an ActionBarSherlock fragment: builds
 * the controller that getController() declares, and a fragment that is a ControllerListener
 * receives posted events while it exists. The fragments build their views in onCreateView and keep
 * the root in mRootView.
 */
public class BaseSherlockFragment extends SherlockFragment {

	protected BaseController<?> controller;
	protected View mRootView;

	/** The fragment's controller; none unless a subclass declares one. */
	protected BaseController<?> getController() {
		return controller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = BaseController.create(this);
		if (this instanceof ControllerListener) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		if (this instanceof ControllerListener) {
			EventBus.getDefault().unregister(this);
		}
		if (controller != null) {
			controller.onDestory();
		}
		super.onDestroy();
	}
}
