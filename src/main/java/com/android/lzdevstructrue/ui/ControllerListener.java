/*
 * Acts as marker and callback in one: implementing it makes the base classes register the screen,
 * and EventBus calls onEvent.
 */
package com.android.lzdevstructrue.ui;

/**
 * A screen implementing this is registered on the EventBus by BaseActivity/BaseFragment and gets
 * every BaseEvent posted through BaseController.post, on the main thread.
 */
public interface ControllerListener {
	void onEvent(BaseEvent event);
}
