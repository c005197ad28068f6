package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;

/**
 * 新消息提醒: whether new messages ring, with which sound, and whether they vibrate. The choices
 * are kept in the default preferences under the keys that BeemService's NotificationSoundControl
 * reads: the sound's address (empty for none) and the vibrate flag (on by default).
 */
public class MsgNotifySoundSettingActivity extends ActionBarBaseActivity {
	private static final int REQUEST_PICK_SOUND = 1;

	private SharedPreferences preferences;
	private CheckBox cb_sound;
	private CheckBox cb_vibrate;
	private TextView tv_sound_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_msg_notify_sound_setting);
		getSupportActionBar().setTitle(R.string.new_message_alert);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
		tv_sound_name = (TextView) findViewById(R.id.tv_sound_name);

		String sound = preferences.getString(Constant.NOTIFICATION_SOUND_KEY, "");
		cb_sound.setChecked(!TextUtils.isEmpty(sound));
		cb_vibrate.setChecked(preferences.getBoolean(Constant.NOTIFICATION_VIBRATE_KEY, true));
		showSoundName(sound);

		cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the sound on starts with the system's notification sound.
				Uri uri = isChecked ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;
				saveSound(uri);
			}
		});
		cb_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(Constant.NOTIFICATION_VIBRATE_KEY, isChecked).commit();
			}
		});
		tv_sound_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
				String sound = preferences.getString(Constant.NOTIFICATION_SOUND_KEY, "");
				if (!TextUtils.isEmpty(sound)) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sound));
				}
				startActivityForResult(intent, REQUEST_PICK_SOUND);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_SOUND && resultCode == RESULT_OK && data != null) {
			// The picker's silent entry comes back as no address.
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// The box is set first, since its listener saves the default sound when it turns on.
			cb_sound.setChecked(uri != null);
			saveSound(uri);
		}
	}

	private void saveSound(Uri uri) {
		String sound = uri == null ? "" : uri.toString();
		preferences.edit().putString(Constant.NOTIFICATION_SOUND_KEY, sound).commit();
		BeemService.NotificationSoundControl.getInstance(this).initAudioManager();
		showSoundName(sound);
	}

	private void showSoundName(String sound) {
		Ringtone ringtone = TextUtils.isEmpty(sound) ? null
				: RingtoneManager.getRingtone(this, Uri.parse(sound));
		tv_sound_name.setText(ringtone == null ? getString(R.string.notify_sound_none)
				: ringtone.getTitle(this));
	}
}
