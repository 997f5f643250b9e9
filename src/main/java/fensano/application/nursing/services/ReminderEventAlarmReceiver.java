package fensano.application.nursing.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.activity.EventNotifier;
import app.alarm.AlarmScheduler;

/**
 * Receives a reminder alarm for an event type, shows its notification and reschedules it.
 */
public class ReminderEventAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ( intent == null )
			return;

		long alarmId = intent.getLongExtra("TodoId", -1);
		long eventTypeId = intent.getLongExtra("EventTypeId", -1);
		// Both ids are needed. A missing extra reads as -1 and the alarm is ignored.
		if ( alarmId >= 0 && eventTypeId >= 0 )
		{
			// update widgets
			EventNotifier.getInstance().refreshEventWidget(eventTypeId);

			// show notification
			AlarmScheduler.getInstance().showNotification(alarmId);

			// reschedule alarm
			AlarmScheduler.getInstance().rescheduleAlarm(alarmId);
		}
	}
}
