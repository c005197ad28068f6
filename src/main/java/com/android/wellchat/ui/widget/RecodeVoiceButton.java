/*
 * A hold-to-record button: pressing it starts a microphone recording into a file and shows a
 * recording dialog, and releasing it either hands the file and its length in seconds to the
 * listener or discards it. Touch events drive everything. A down press calls start, and dragging
 * more than 100 px above the button switches the dialog to its cancel look. Lifting calls stop or,
 * in that cancel state, reset. A Timer begins ticking 49 s after start, counting RECLEN down on
 * the UI thread and ending the recording by itself. reset is the teardown used by stop, cancel, a
 * denied permission and a failed recorder setup.
 */
package com.android.wellchat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>功能描述</b> 按住录音的语音按钮 <br/>
 */
public class RecodeVoiceButton extends ImageButton {

	/*
	 * 开始倒计时的时间(毫秒)
	 */
	private static final int COUNT_DOWN_BEGIN = 49000;

	private Date startTime;
	private Date endTime;
	private String tempFilePath;
	private MediaRecorder recorder;

	/*
	 * 时间任务
	 */
	private RecodeTimerTask timerTask;
	/*
	 * 时间定时器
	 */
	private Timer costTimer;
	/*
	 * 录音剩余时间
	 */
	private int RECLEN = 11;


	private RecodeDialog dialog;
	private RecodeVoiceListener listener;
	private Activity mContext;

	public RecodeVoiceButton(Context context) {
		this(context, null);
	}

	public RecodeVoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast is needed because runOnUiThread in the timer task requires an Activity, so this
		// view throws ClassCastException unless inflated with an Activity context.
		mContext = (Activity) context;
	}

	public void setListener(RecodeVoiceListener listener) {
		this.listener = listener;
	}

	private class RecodeTimerTask extends TimerTask  {

		@Override
		public void run() {

			// TimerTask.run executes on the Timer's own thread, so the countdown and the dialog
			// update are posted to the UI thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// update TextView here!
					if (RECLEN > 0) {
						RECLEN--;
						// Ticks arrive at 49 s, 50 s and so on after start. The first drops RECLEN
						// from 11 to 10, the eleventh (at 59 s) reaches 0, and the tick at 60 s
						// calls stop, so a recording lasts at most about 60 s.
						String toastString = getContext().getString(R.string.rectime_leave, RECLEN);
						dialog.showText(toastString);
					} else {
						stop();
					}
				}
			});
		}
	}
	
	public void start() {
		if (listener != null) {
			listener.onStart();
		}

		// 未安装SD卡
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(mContext.getApplicationContext(), R.string.sd_available, Toast.LENGTH_SHORT).show();
		} else {
			// The output path is fixed before the timer and recorder exist, and stop later passes
			// this same path to onSend.
			tempFilePath = FileUtils.getOutputMediaFileUri(mContext, 4);

			// A leftover countdown task from an earlier press is cancelled so only the new one
			// ticks.
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new RecodeTimerTask();
			costTimer = new Timer();
			startTime = new Date();
			// startTime is taken before the recorder starts, so the measured length also includes
			// setup time.
			costTimer.schedule(timerTask,COUNT_DOWN_BEGIN, 1000);
			String permName = android.Manifest.permission.RECORD_AUDIO;
			int result = mContext.getPackageManager().checkPermission(permName, mContext.getPackageName());
			// Without RECORD_AUDIO, reset cancels the timer just scheduled and reports onFinish;
			// no dialog appears.
			if (result != PackageManager.PERMISSION_GRANTED) {
				reset();
				Toast.makeText(mContext.getApplicationContext(), R.string.init_mediarecorder, Toast.LENGTH_SHORT).show();
			} else {
				try {
					recorder = null;
					// MediaRecorder requires this order (source, output format, encoder, output
					// file, prepare, start); calling these out of order throws
					// IllegalStateException.
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(tempFilePath);
					recorder.prepare();
					recorder.start();
					// The dialog is created only after recording has started, so a failed setup
					// never shows a new one.
					dialog = new RecodeDialog(mContext);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					// Any setup failure, such as prepare throwing, goes through reset, which
					// releases the half-built recorder and nulls it.
					reset();
					Toast.makeText(mContext.getApplicationContext(), R.string.init_mediarecorder, Toast.LENGTH_SHORT).show();
				} 
			}
		}
	}
	
	public void stop() {
		// recorder is non-null only while a recording is live and reset nulls it, so a second stop
		// (the timer after a lift, or a lift after the timer) does nothing.
		if (recorder != null) {
			reset();

			endTime = new Date();

			final float totalRecLength = endTime.getTime() - startTime.getTime();

			// Lengths under 900 ms are rejected. Longer ones round to whole seconds, e.g. 1499 ms
			// gives 1 and 1500 ms gives 2, so the smallest value sent is 1.
			if (totalRecLength < 900) {
				showShortTimeToast(mContext);
			} else {
				if (listener != null) {
					int recTime = Math.round(totalRecLength / 1000);
					listener.onSend(tempFilePath, recTime);
				}
			}
		}
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
				LZL.i("ACTION_DOWN");
				// A press within 800 ms of the last accepted press starts nothing, though its lift
				// still reaches stop.
				if (!isFastDoubleClick()) {
					start();
				}
				break;
			case MotionEvent.ACTION_UP:
				LZL.i("ACTION_UP");
				// In the dialog's cancel state, reset discards the recording without calling
				// onSend.
				if (dialog != null && dialog.isCancel()) {
					reset();
				} else {
					stop();
				}
            	break;
			case MotionEvent.ACTION_MOVE:
				LZL.i("ACTION_MOVE");
				if (dialog != null) {
					// getY is relative to the view's top, so a negative value means the finger is
					// above the button; more than 100 px above shows the cancel look.
					if (event.getY() < -100) {
						dialog.showCancel();
					} else {
						dialog.showNormal();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				LZL.i("ACTION_CANCEL");
				reset();
				break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * Every step is guarded by a null or state check, so a repeated call only repeats onFinish and
     * the RECLEN reset.
     */
    public void reset() {
		if (listener != null) {
			listener.onFinish();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (costTimer != null) {
			costTimer.cancel();
		}
		if (recorder != null) {
			try {
				recorder.reset();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Restores the countdown so the next recording again gets 11 ticks before stopping.
		RECLEN = 11;
	}

    /**
     * onStart fires on every start call, even when storage is missing. onFinish fires from each
     * reset, and onSend receives the file path and the rounded seconds.
     */
    public interface RecodeVoiceListener {
		void onStart();

		void onError();

		void onSend(String path, int time);

		void onFinish();
	}

	private void showShortTimeToast(Context context) {
		// Uses the application context rather than the parameter; a separate Timer cancels the
		// toast 1 s later.
		final Toast toast = TopTipToast.makeToast(BeemApplication.getContext(), R.string.press_shortly, 1000);
		toast.show();

		Timer mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
			}
		};
		mTimer.schedule(mTimerTask, 1000);
	}
	/*
	 * 短时间内多次点击 按钮
	 */
	private long lastClickTime;
	/**
	 * Returns true when the gap since the last accepted press is strictly between 0 and 800 ms.
	 * lastClickTime only moves on acceptance, so presses at 0, 500 and 900 ms give accept, reject,
	 * accept; a zero or negative gap counts as not fast.
	 */
	private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && (timeD < 800)) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
