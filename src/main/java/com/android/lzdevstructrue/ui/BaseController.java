/*
 * create() picks the controller class from the screen's declared getController() return type and
 * calls a public one-argument constructor that accepts the screen. post() moves events to the main
 * thread before publishing them on the default EventBus, where the ControllerListener screens
 * registered by BaseActivity and BaseFragment receive them. The lifecycle hooks are empty here and
 * are called by those base classes.
 */
package com.android.lzdevstructrue.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * Logic of one screen (T); the screen's base class builds it and forwards destroy and state saving
 * to it.
 */
public abstract class BaseController<T> {
	/** Handler on the main thread, shared by all controllers. */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The screen passed to the constructor. For a fragment screen this is the fragment itself, not
	 * a Context.
	 */
	protected T mContext;

	public BaseController(T context) {
		this.mContext = context;
	}

	/**
	 * Posts the event on the default EventBus from the main thread, so ControllerListener screens
	 * receive it there even when a worker thread calls this.
	 */
	public static void post(final BaseEvent event) {
		// On the main thread the event is delivered synchronously, before post returns. From any
		// other thread it is queued on mHandler and delivered on a later turn of the main loop.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			EventBus.getDefault().post(event);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(event);
				}
			});
		}
	}

	/** Called when the screen is destroyed; subclasses cancel their running tasks here. */
	public void onDestory() {
		// Nothing is held by the base class itself.
	}

	/** Called from the screen's onSaveInstanceState. */
	protected void onSaveInstanceState(Bundle outState) {
		// The base class keeps no state of its own.
	}

	/** Called from the screen when it is recreated with saved state. */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The base class keeps no state of its own.
	}

	/**
	 * Builds the controller named by the return type the screen declares for getController(),
	 * passing the screen to its constructor. A screen declaring only BaseController (or an
	 * abstract type) gets none.
	 */
	public static BaseController<?> create(Object screen) {
		Class<?> type = null;
		// Walks from the runtime class up the superclass chain and stops at the first class that
		// declares getController, so the most derived declaration wins. For example, a screen
		// overriding it with return type LoginController yields LoginController, even though
		// BaseActivity declares BaseController.
		for (Class<?> clz = screen.getClass(); clz != null && type == null; clz = clz.getSuperclass()) {
			for (Method method : clz.getDeclaredMethods()) {
				// Bridge and synthetic methods are skipped because a class that overrides
				// getController with a narrower return type also has a bridge getController
				// returning BaseController, which would hide the real type.
				if (method.getName().equals("getController") && method.getParameterTypes().length == 0
						&& !method.isBridge() && !method.isSynthetic()) {
					type = method.getReturnType();
					break;
				}
			}
		}
		// BaseController itself, a return type that is not a controller, or an abstract class
		// cannot be built, and the caller gets null instead of an exception.
		if (type == null || type == BaseController.class || !BaseController.class.isAssignableFrom(type)
				|| Modifier.isAbstract(type.getModifiers())) {
			return null;
		}
		try {
			// Only public constructors are searched, in the order reflection returns them. The
			// first one with a single parameter whose type accepts the screen is used; for
			// example, a constructor taking Activity matches any activity screen.
			for (Constructor<?> constructor : type.getConstructors()) {
				Class<?>[] params = constructor.getParameterTypes();
				if (params.length == 1 && params[0].isInstance(screen)) {
					return (BaseController<?>) constructor.newInstance(screen);
				}
			}
		} catch (Exception e) {
			// A constructor that throws, or a reflective access failure, is rethrown unchecked
			// with the type name, so the screen's onCreate fails.
			throw new IllegalStateException("can not create " + type.getName(), e);
		}
		// Reached when no public constructor has exactly one parameter that the screen is an
		// instance of.
		throw new IllegalStateException(type.getName() + " has no public constructor taking " + screen.getClass().getName());
	}
}
