/*
 * Shows a text passed in by intent and reads it aloud through TextToSpeechPresenter, which holds
 * the synthesizer. Startup fills the text, builds a one-entry language spinner and selects it, and
 * that selection initializes the synthesizer in mode 0 and loads the current speed into the seek
 * bar. The init result comes back through InitListener and sets mSuccess, which gates the speak
 * menu item. Seek-bar changes set the speed, onStop stops speech and onDestroy releases the
 * speaker.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.presenter.TextToSpeechPresenter;
import com.obtelor.android.project.readKids.tts.InitListener;
import com.obtelor.android.project.readKids.tts.SynthesizerListener;
import com.obtelor.android.project.readKids.utils.ViewUtils;

public class TextToSpeechActivity extends ActionBarBaseActivity {
	/**
	 * Same key for the intent extra and the saved-state bundle, so initView reads the text the
	 * same way on first start and on recreation.
	 */
	private static final String TEXT_CONTENT = "TEXT_CONTENT";
	
	private TextToSpeechPresenter ac_TextToSpeechIP;
	
	private TextView tv_content;
	private Spinner spinner_choosemode;
	private LinearLayout ll_speedsetting;
	private SeekBar seekbar_speed;
	
	/**
	 * True only when the latest init callback reported code 0; false until that callback arrives.
	 */
	private boolean mSuccess;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.texttospeech_activity);
		
		ac_TextToSpeechIP = new TextToSpeechPresenter(null, this);
		
		findViews();
		initView(savedInstanceState);
		setListener();
	}
	
	protected void findViews() {
		getSupportActionBar().setTitle(R.string.text_to_speech);
		tv_content = (TextView) findViewById(R.id.tv_content);
		spinner_choosemode = (Spinner) findViewById(R.id.spinner_choosemode);
		ll_speedsetting = (LinearLayout) findViewById(R.id.ll_speedsetting);
		seekbar_speed = (SeekBar) findViewById(R.id.seekbar_speed);
	}

	protected void initView(Bundle savedInstanceState) {
		// Saved state takes priority over the intent, so the text shown before recreation comes
		// back rather than the launch extra.
		if (savedInstanceState != null) {
			tv_content.setText(savedInstanceState.getString(TEXT_CONTENT));
		} else {
			if (getIntent() != null) {
				tv_content.setText(getIntent().getStringExtra(TEXT_CONTENT));
			}
		}
		
		initSpinner();
		
		// The spinner listener is already set by initSpinner, so the resulting onItemSelected is
		// what initializes the synthesizer. The spinner lists Chinese only, at position 0.
		spinner_choosemode.setSelection(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_tts, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rst = true;
		switch (item.getItemId()) {
		case R.id.item_speak:
			if (ViewUtils.isFastDoubleClick()) {
				return true;
			}
			
			// Until init has succeeded the tap is consumed with no toast at all.
			if (mSuccess) {
				// A false return shows speech_fail at once; errors that happen during playback
				// come later through mTtsListener.
				boolean isSuc = getController().textToSpeech(tv_content.getText().toString(), mTtsListener);
				if (isSuc) {
					showToast(R.string.buffering);
				} else {
					showToast(R.string.speech_fail);
				}
			}
			
			break;

		default:
			rst = super.onOptionsItemSelected(item);
		}
		
		return rst;
	}
	
	private void initSpinner() {
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{getString(R.string.chinese)});
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_choosemode.setAdapter(mAdapter);
		spinner_choosemode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int mode = 0;
				
				switch (position) {
				case 0:
					mode = 0;
					// Only position 0 makes the speed panel visible; other positions leave its
					// visibility as it was.
					ll_speedsetting.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
				initSpeechSynthesizer(mode);
				
				if (mode == 0) {
					// After init the seek bar is moved to the presenter's current speed, so it
					// shows that value instead of the layout default.
					seekbar_speed.setProgress(getController().getSpeakSpeed());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void initSpeechSynthesizer(int mode) {
		getController().initSpeechSynthesizer(new InitListener() {
			@Override
			public void onInit(int code) {
				LZL.d("InitListener init() code = " + code);
				// Any nonzero code counts as failure; selecting the entry again reinitializes and
				// can change the flag either way.
				if (code == 0) {
					mSuccess = true;
				} else {
					mSuccess = false;
				}
			}
		}, mode);
	}
	
	protected void setListener() {
		seekbar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is ignored, so every progress change, including one from setProgress,
				// is forwarded as the speak speed.
				getController().setSpeakSpeed(progress);
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TEXT_CONTENT, tv_content.getText().toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putString(TEXT_CONTENT, tv_content.getText().toString());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Speech stops as soon as the screen is no longer visible; the synthesizer itself is only
		// released in onDestroy.
		getController().stopSpeak();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		getController().destorySpeaker();
	}
	
	/**
	 * Callers use this to pass the text under TEXT_CONTENT, the key initView reads on first start.
	 */
	public static Intent createIntent(Context context, String content) {
		Intent intent = new Intent(context, TextToSpeechActivity.class);
		intent.putExtra(TEXT_CONTENT, content);
		return intent;
	}
	
	/**
	 * TTS result listener
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}
		
		@Override
		public void onCompleted(int error) {
			LZL.i("onCompleted");
			// Only error code 1 is reported; other values end silently. The toast is posted with
			// runOnUiThread rather than shown from the callback.
			if (error == 1) {
				//If speak failed, prompt
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.speech_fail);
					}
				});
			}
		}
	};
	
	private TextToSpeechPresenter getController() {
		return ac_TextToSpeechIP;
	}
}
