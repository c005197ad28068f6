package com.android.wellchat.ui;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.ControllerListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * The contract of lzdevstructrue's BaseActivity on an ActionBarSherlock screen: builds the
 * controller that getController() declares, shows layoutId(), then runs findViews, initView and
 * setListener. A screen that is a ControllerListener receives posted events while it exists. The
 * action bar's home arrow closes the screen.
 */
public abstract class BaseSherlockActivity extends SherlockFragmentActivity {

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
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(layoutId());
		findViews();
		initView(savedInstanceState);
		setListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		forwardState("onSaveInstanceState", outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		forwardState("onRestoreInstanceState", savedInstanceState);
	}

	/**
	 * The controller's state hooks are protected in BaseController's own package, so they are
	 * reached through reflection; the call still runs the controller's override.
	 */
	private void forwardState(String hook, Bundle state) {
		if (controller == null) {
			return;
		}
		try {
			Method method = BaseController.class.getDeclaredMethod(hook, Bundle.class);
			method.setAccessible(true);
			method.invoke(controller, state);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
