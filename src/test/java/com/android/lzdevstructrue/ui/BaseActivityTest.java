/*
 * Robolectric test of base-screen behaviour seen through one concrete screen. After setup the
 * screen holds the controller it declares, and tapping send returns the typed text with RESULT_OK.
 * An event posted from a worker thread reaches onEvent on the main thread, and a destroyed screen
 * is unregistered from the EventBus and gets no more events. RecordingDescriptionActivity keeps
 * each delivered event and the thread it arrived on, and post drives one delivery to the end.
 */
package com.android.lzdevstructrue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.controller.WriteDescriptionActivityController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** The description screen, recording the events it is sent. */
	public static class RecordingDescriptionActivity extends WriteDescriptionActivity {
		/**
		 * Filled in delivery order, so index 0 is the first event, and threads[i] is the thread
		 * that delivered events[i].
		 */
		final List<BaseEvent> events = new ArrayList<BaseEvent>();
		final List<Thread> threads = new ArrayList<Thread>();

		@Override
		public void onEvent(BaseEvent event) {
			events.add(event);
			threads.add(Thread.currentThread());
		}
	}

	@Test
	public void screenGetsItsControllerAndEventsPostedFromWorkerThreads() throws Exception {
		// The SDK is initialised before the screen is built, since the screen is created during
		// setup.
		TimeValleySDK.init(RuntimeEnvironment.getApplication(), null);
		ActivityController<RecordingDescriptionActivity> screen = Robolectric.buildActivity(RecordingDescriptionActivity.class).setup();
		RecordingDescriptionActivity activity = screen.get();

		// The base class built the controller the screen declares, bound to the screen.
		assertTrue(activity.controller instanceof WriteDescriptionActivityController);
		((EditText) activity.findViewById(R.id.et_description)).setText("a walk");
		activity.findViewById(R.id.tv_send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("a walk", shadowOf(activity).getResultIntent().getStringExtra("DESCRIPTION"));

		BaseEvent event = new BaseEvent(7);
		post(event);
		assertEquals(1, activity.events.size());
		assertSame(event, activity.events.get(0));
		// Delivered on the main looper's thread, although the event was posted from a worker.
		assertSame(Looper.getMainLooper().getThread(), activity.threads.get(0));

		// After the full pause, stop and destroy sequence the screen must be unregistered, so
		// event 8 is not recorded and the count stays 1.
		screen.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(activity));
		post(new BaseEvent(8));
		assertEquals(1, activity.events.size());
	}

	private static void post(final BaseEvent event) throws InterruptedException {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				BaseController.post(event);
			}
		});
		worker.start();
		// join makes sure BaseController.post has returned before the looper runs; idle then runs
		// whatever that call queued on the main looper, so delivery is complete when post returns.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
