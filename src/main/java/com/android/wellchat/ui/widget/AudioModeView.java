/*
 * Small widget that switches voice playback between loudspeaker and earpiece by changing the
 * system AudioManager mode. The current mode is never cached here: every label, image and toast
 * decision reads it back from AudioManager, so the view shows whatever mode the system reports. A
 * click on the inflated child is debounced and ignored while this view is gone. Otherwise it flips
 * the mode, redraws and toasts through show(), then stores the resulting mode in
 * PreferencesManager.
 */
package com.android.wellchat.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.PreferencesManager;

/**
 * 对听筒 扬声器模式 视图布局的控制
 * 
 */
public class AudioModeView extends LinearLayout {

	private Context mContext;

	private AudioManager audioManager;

	private TextView tv_audiomode;

	private ImageView iv_audiomode;

	private Toast toast;

	public AudioModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// With a null root the layout's own root LayoutParams are not applied; addView below gives
		// the child this LinearLayout's default params instead.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.aio_speaker_switch, null);
		tv_audiomode = (TextView) view.findViewById(R.id.tv_audiomode);
		iv_audiomode = (ImageView) view.findViewById(R.id.iv_audiomode);
		// The listener sits on the inflated child rather than on this view, so taps on any padding
		// of the container do nothing.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				// After hidden() sets this view to GONE, clicks on the child still arrive here but
				// change nothing.
				if (getVisibility() == View.GONE) {
					return;
				}
				toggleMode();
			}
		});
		this.addView(view);
		init();
	}

	private void init() {
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 显示提示toast、显示组件视图
	 */
	public void show() {
		showToast();
		showView();
	}

	/**
	 * 隐藏
	 */
	public void hidden() {
		setVisibility(View.GONE);
	}

	/**
	 *切换声音播放模式，并保存相关信息值，以便下次进入时保存上次的模式
	 */
	private void toggleMode() {
		LZL.i("toggleModel");
		// Only MODE_NORMAL counts as hands-free and switches to the earpiece; any other mode, such
		// as IN_CALL or IN_COMMUNICATION, switches to the speaker.
		if (isHandsfreeMode()) {
			closeSpeaker();
		} else {
			openSpeaker();
		}
		show();
		// The mode is read after the switch, so the stored value is the new mode: MODE_NORMAL for
		// speaker, or IN_COMMUNICATION or IN_CALL for earpiece.
		PreferencesManager.getInstance().setAudioMode(audioManager.getMode());
	}

	private void openSpeaker() {
		// 设置扬声器播放
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		LZL.i("audioManager.setMode()==" + AudioManager.MODE_NORMAL);
	}

	@SuppressLint("InlinedApi")
	private void closeSpeaker() {
		// 设置听筒播放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LZL.i("audioManager.setMode()==" + AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			LZL.i("audioManager.setMode()==" + AudioManager.MODE_IN_CALL);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		audioManager.setSpeakerphoneOn(false);
	}

	/**
	 * 显示提示提醒文字
	 */
	public void showToast() {
		String tips = null;
		if (isHandsfreeMode()) {
			tips = mContext.getString(R.string.playmode_loudspeaker);
		} else {
			tips = mContext.getString(R.string.playmode_littlespeaker);
		}
		if (!TextUtils.isEmpty(tips)) {
			// The application context is used here, so the toast does not hold on to the view's
			// own context.
			toast = TopTipToast.makeToast(BeemApplication.getContext(), tips,
					1000);
			toast.show();
		}
	}

	/**
	 * 显示当前所在的播放模式的文字信息、设置切换模式对应的视图图片
	 */
	public void showView() {
		if (isHandsfreeMode()) {
			tv_audiomode.setText(R.string.handsfree);
			iv_audiomode.setImageResource(R.drawable.aio_speaker_phone_over);
		} else {
			tv_audiomode.setText(R.string.earphone);
			iv_audiomode.setImageResource(R.drawable.aio_speaker_phone_nor);
		}
		// The view is forced visible and raised above its siblings so the new mode label is not
		// hidden behind other overlapping views.
		this.setVisibility(View.VISIBLE);
		this.bringToFront();
	}

	/**
	 * 判断当前是否为扬声器（免提）模式
	 * 
	 * @return 音频模式为普通模式时返回 true
	 */
	private boolean isHandsfreeMode() {
		LZL.i("audioManager.getMode()==" + audioManager.getMode());
		// Only the mode is compared; the speakerphone flag set by openSpeaker and closeSpeaker is
		// not consulted.
		return audioManager.getMode() == AudioManager.MODE_NORMAL;
	}

	private long lastClickTime;

	/**
	 * 判断快速点击，延时控制
	 * 
	 * @return 距上次点击不足 1 秒时返回 true
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// With lastClickTime at 10000, a click at 10500 gives 500 and is rejected without moving
		// lastClickTime, so a click at 11200 gives 1200 and is accepted. A zero or negative gap,
		// for example after the clock moves back, is not treated as fast.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
