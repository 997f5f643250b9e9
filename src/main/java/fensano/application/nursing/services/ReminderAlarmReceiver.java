package fensano.application.nursing.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmScheduler;

/**
 * Receives a reminder alarm and shows its notification.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// try for Id from Extra
		long alarmId = intent.getLongExtra("AlarmId", -1);

		// handle alarm
		AlarmScheduler.getInstance().showNotification(alarmId);

		// re-arm it: a daily reminder comes again the next day
		AlarmScheduler.getInstance().rescheduleAlarm(alarmId);
	}
}
