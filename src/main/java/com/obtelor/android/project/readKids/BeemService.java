/*
 * Android service that owns the process's XMPP connection adapter and offers it to bound clients
 * through the XmppFacade binder. onCreate builds the adapter and facade, listens for preference
 * and connectivity changes, and registers the service with ConnectionManager; onDestroy undoes
 * this and closes the connection off the main thread. A start after a boot launch triggers one
 * automatic login, and the network receiver logs in again when connectivity returns after an
 * earlier successful login. Notifications posted through the service get sound and vibration from
 * NotificationSoundControl and, from Android 8, a channel chosen to match them.
 */
package com.obtelor.android.project.readKids;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;
import com.obtelor.android.project.readKids.service.XmppFacade;
import com.obtelor.android.project.readKids.service.aidl.IXmppFacade;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.utils.MSharePreferencesListener;
import com.obtelor.android.project.readKids.utils.NetTool;

/**
 * 主服务: holds the XMPP connection of this process, hands it to ConnectionManager when created,
 * posts the app's notifications and reports network changes as Constant.AC_NET_CHANGED.
 */
public class BeemService extends Service {

	/** Start of the ids of the app's notification channels (messages and notices). */
	public static final String NOTIFICATION_CHANNEL = "messages";

	/**
	 * Set once a login has gone all the way through. Only then is a dropped connection
	 * re-established.
	 */
	public static boolean hasBeemLoginSuccessed = false;

	/**
	 * False when the service was started at boot instead of from the login screen; the next start
	 * then logs in with the saved account.
	 */
	public static boolean isFromLogin = true;

	private NotificationManager mNotificationManager;
	private XmppConnectionAdapter mConnection;
	private IXmppFacade mBind;
	private SharedPreferences mSettings;
	/**
	 * Kept in a field: SharedPreferences only holds its listeners weakly.
	 */
	private final MSharePreferencesListener mPreferencesListener = new MSharePreferencesListener();
	private final NetworkReceiver mNetworkReceiver = new NetworkReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// Marks the service as running for BeemApplication; onDestroy sets the flag back.
		BeemApplication.getContext().setBeemServiceKill(false);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mSettings.registerOnSharedPreferenceChangeListener(mPreferencesListener);
		// mBind exists before bindService(this), so getBind() already returns the facade by then.
		mConnection = new XmppConnectionAdapter(this);
		mBind = new XmppFacade(mConnection);
		// ConnectionManager drives the connection of the service created last.
		ConnectionManager.getInstance().bindService(this);
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started at boot (BeemBroadcastReceiver): log in with the saved account once.
		if (!isFromLogin) {
			// Reset first, so later onStartCommand calls, such as repeated starts, do not log in
			// again.
			isFromLogin = true;
			ConnectionManager.getInstance().connect();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// never read, so a null intent on that restart does not matter.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same facade binder.
		return mBind.asBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetworkReceiver);
		mSettings.unregisterOnSharedPreferenceChangeListener(mPreferencesListener);
		// Copied to a final local for the background task, which may run after the service is
		// gone.
		final XmppConnectionAdapter connection = mConnection;
		// The managers' receivers are this service's, so they go now, while it may still
		// unregister them. Closing the stream writes to the socket, which Android forbids on the
		// main thread.
		connection.destroyManagers();
		BeemApplication.getContext().execBackgroundTask(new Runnable() {
			@Override
			public void run() {
				try {
					connection.disconnect();
				} catch (RemoteException e) {
					LZL.e(e);
				}
			}
		});
		// Set before the background disconnect has necessarily finished.
		BeemApplication.getContext().setBeemServiceKill(true);
	}

	public IXmppFacade getBind() {
		return mBind;
	}

	/**
	 * Posts the notification under id, replacing one posted before under the same id, with the
	 * sound and vibration the settings and the ringer mode allow. From Android 8 a notification
	 * shows only in a channel, which the callers' builders don't name, and the channel's sound and
	 * vibration are the ones played; they can't change once it is made, so each choice of them has
	 * a channel of its own.
	 */
	public void sendNotification(int id, Notification notif) {
		// The notification object itself is changed before the channel is chosen, so the channel
		// matches its final sound and vibrate flag.
		NotificationSoundControl.getInstance(this).applyTo(notif);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notif.getChannelId() == null) {
			boolean vibrate = (notif.defaults & Notification.DEFAULT_VIBRATE) != 0;
			// For example, no sound with vibration gives messages_silent_vibrate, and a sound
			// whose Uri hash is h without vibration gives messages_h; equal choices reuse the same
			// id.
			String channelId = NOTIFICATION_CHANNEL + (notif.sound == null ? "_silent" : "_" + notif.sound.hashCode())
					+ (vibrate ? "_vibrate" : "");
			NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(notif.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			channel.enableVibration(vibrate);
			// Creating a channel whose id already exists leaves that channel's sound and vibration
			// as they were.
			mNotificationManager.createNotificationChannel(channel);
			// Rebuilds the notification with the channel id, since a built Notification has no
			// setter for its channel.
			notif = Notification.Builder.recoverBuilder(this, notif).setChannelId(channelId).build();
		}
		mNotificationManager.notify(id, notif);
	}

	public void deleteNotification(int id) {
		// Removes the notification posted under id; an id that isn't showing does nothing.
		mNotificationManager.cancel(id);
	}

	/**
	 * Network on or off: tells the screens, and when the network is back after a dropped login,
	 * logs in again.
	 */
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every connectivity change, for losses as well as returns.
			boolean available = NetTool.isConnected(context);
			Intent it = new Intent(Constant.AC_NET_CHANGED);
			it.putExtra(Constant.AC_NET_PARAMS_KEY, available);
			sendBroadcast(it);
			// Reconnects only after a login has once succeeded and only when not already
			// connected, so repeated broadcasts while online do nothing.
			if (available && hasBeemLoginSuccessed && !ConnectionManager.getInstance().isConnected()) {
				ConnectionManager.getInstance().reconnect();
			}
		}
	}

	/**
	 * Sound and vibration of the app's notifications: the sound chosen under
	 * Constant.NOTIFICATION_SOUND_KEY plays only in normal ringer mode, vibration
	 * (Constant.NOTIFICATION_VIBRATE_KEY, on by default) in any mode but silent.
	 */
	public static class NotificationSoundControl {
		/**
		 * Created from the first Context passed in; later calls ignore their argument.
		 */
		private static NotificationSoundControl instance;

		private final Context mContext;
		private AudioManager mAudioManager;
		private Uri mSoundUri;

		private NotificationSoundControl(Context context) {
			// The application context keeps the singleton from holding on to a service or
			// activity.
			mContext = context.getApplicationContext();
			initAudioManager();
		}

		public static synchronized NotificationSoundControl getInstance(Context context) {
			if (instance == null) {
				instance = new NotificationSoundControl(context);
			}
			return instance;
		}

		/**
		 * Reads the chosen notification sound again; called when that setting changes.
		 */
		public void initAudioManager() {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			String sound = PreferenceManager.getDefaultSharedPreferences(mContext)
					.getString(Constant.NOTIFICATION_SOUND_KEY, "");
			// An empty setting means no chosen sound; applyTo then leaves the notification's own
			// sound in place.
			mSoundUri = TextUtils.isEmpty(sound) ? null : Uri.parse(sound);
		}

		void applyTo(Notification notification) {
			// Ringer mode and the vibrate setting are read on every call, while the sound stays
			// cached until initAudioManager runs again. In vibrate mode, for example, the sound is
			// skipped but vibration is still added when enabled.
			int ringerMode = mAudioManager.getRingerMode();
			if (ringerMode == AudioManager.RINGER_MODE_NORMAL && mSoundUri != null) {
				notification.sound = mSoundUri;
			}
			boolean vibrate = PreferenceManager.getDefaultSharedPreferences(mContext)
					.getBoolean(Constant.NOTIFICATION_VIBRATE_KEY, true);
			if (ringerMode != AudioManager.RINGER_MODE_SILENT && vibrate) {
				// Only adds the flag, so a notification that already asked for vibration keeps it
				// even when the setting is off.
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
		}
	}
}
