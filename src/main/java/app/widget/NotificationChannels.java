/*
 * Looks up or creates the three notification channels the widgets post to. These are a
 * minimal-importance status-bar channel, a default-importance silent lock-screen channel, and a
 * high-importance reminder channel with sound, lights and vibration. Each getter returns the
 * channel already registered under its id unchanged. Settings written here therefore take effect
 * only when a channel is first created.
 */
package app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

public class NotificationChannels {
	private final NotificationManager notificationManager;

	public NotificationChannels() {
		Context context = MyApplication.getAppContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * synchronized, so the lookup and the creation run as one step on this instance. The channel
	 * ids are fixed strings, so every instance reaches the same channels.
	 */
	public synchronized NotificationChannel getAlarmChannel() {
		NotificationChannel channel = notificationManager.getNotificationChannel("AlarmChannel");

		if(channel != null) {
			return channel;
		}

		Context context = MyApplication.getAppContext();
		Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		channel = new NotificationChannel("AlarmChannel", context.getString(R.string.label_options_reminder), NotificationManager.IMPORTANCE_HIGH);
		channel.setDescription(context.getString(R.string.label_todo));
		channel.enableVibration(true);
		channel.enableLights(true);
		// VISIBILITY_PRIVATE lets the lock screen show that a notification exists while hiding its
		// content.
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		channel.setSound(alarm, null);
		notificationManager.createNotificationChannel(channel);
		return channel;
	}

	public synchronized NotificationChannel getLockScreenChannel() {
		NotificationChannel channel = notificationManager.getNotificationChannel("LockScreenChannel");

		if(channel != null) {
			return channel;
		}

		Context context = MyApplication.getAppContext();
		channel = new NotificationChannel("LockScreenChannel", context.getString(R.string.label_notification_status_lockscreen), NotificationManager.IMPORTANCE_DEFAULT);
		channel.setDescription(context.getString(R.string.label_notification_status_lockscreen));
		channel.enableLights(false);
		channel.enableVibration(false);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		// A null sound makes the channel silent.
		channel.setSound(null, null);
		notificationManager.createNotificationChannel(channel);
		return channel;
	}

	public synchronized NotificationChannel getStatusBarChannel() {
		NotificationChannel channel = notificationManager.getNotificationChannel("StatusBarChannel");

		if(channel != null) {
			return channel;
		}

		Context context = MyApplication.getAppContext();
		channel = new NotificationChannel("StatusBarChannel", context.getString(R.string.label_notification_status), NotificationManager.IMPORTANCE_MIN);
		channel.setDescription(context.getString(R.string.label_notification_status));
		channel.enableLights(false);
		channel.enableVibration(false);
		// No lock-screen visibility is set for this channel, unlike the other two.
		channel.setSound(null, null);
		notificationManager.createNotificationChannel(channel);
		return channel;
	}

	public void createAllChannels() {
		new NotificationChannels();
		getStatusBarChannel();
		getLockScreenChannel();
		getAlarmChannel();
	}
}
