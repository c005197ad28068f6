/*
 * Fragment counterpart of BaseActivity, with the steps spread over the fragment lifecycle.
 * onAttach keeps the activity; onCreate builds the controller, restores its state and registers
 * ControllerListener fragments on the EventBus; onCreateView inflates the layout and wires the
 * views. Because mContextView survives later onCreateView calls, the view setup runs once per
 * fragment instance and every later call returns that same view.
 */
package com.android.lzdevstructrue.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Base fragment: builds the controller that getController() declares, inflates layoutId() once into
 * mContextView, then runs findViews, initView and setListener. A fragment that is a
 * ControllerListener receives posted events while it exists.
 */
public abstract class BaseFragment extends Fragment {

	protected BaseController<?> controller;
	/**
	 * Set in onAttach and null until the fragment is attached, so findViews and later steps can
	 * rely on it but field initializers cannot.
	 */
	protected Activity context;
	protected Dialog mDialog;
	/**
	 * Bound to the looper of the thread that creates the fragment, normally the main thread.
	 */
	protected Handler mHandler = new Handler();
	protected View mContextView;

	protected abstract BaseController<?> getController();

	protected abstract int layoutId();

	protected abstract void findViews();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void setListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = BaseController.create(this);
		// Fragments get no onRestoreInstanceState callback, so saved state is handed to the
		// controller here. On a first creation savedInstanceState is null and nothing is restored.
		if (controller != null && savedInstanceState != null) {
			controller.onRestoreInstanceState(savedInstanceState);
		}
		if (this instanceof ControllerListener) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is requested again, for example after the fragment returns from the back
		// stack, the kept view is returned and findViews, initView and setListener do not run
		// again; initView therefore only ever sees the first savedInstanceState.
		if (mContextView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to
			// container itself.
			mContextView = inflater.inflate(layoutId(), container, false);
			findViews();
			initView(savedInstanceState);
			setListener();
		}
		return mContextView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (controller != null) {
			controller.onSaveInstanceState(outState);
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

	/** Closes mDialog if it is showing. */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
