/*
 * On each broadcast it receives, reschedules the backup alarms and the reminder alarms. It then
 * starts the widget refresher if any app widget is placed or any notification is enabled.
 */
package fensano.application.nursing.services;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import fensano.application.nursing.widget.NursingWidget;
import fensano.application.nursing.widget.NursingWidgetBig;
import fensano.application.nursing.widget.PumpingWidget;
import fensano.application.nursing.widget.PumpingWidgetBig;
import fensano.application.nursing.widget.SleepingWidget;
import fensano.application.nursing.widget.SleepingWidgetBig;
import fensano.application.nursing.widget.event.EventWidget;

import app.alarm.AlarmScheduler;
import app.settings.AppSettings;
import app.refresh.WidgetRefresher;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The catch below swallows any exception from here on, so a failure while scheduling
			// also skips the widget check.
			CopyDatabaseService.scheduleAllBackups();
			AlarmScheduler.getInstance().rescheduleAll();

			// check for existing widgets
			AppWidgetManager m = AppWidgetManager.getInstance(context);
			// Only whether count is above zero matters, so each further widget class is queried
			// only while nothing has been found yet.
			int count = m.getAppWidgetIds(new ComponentName(context, EventWidget.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, NursingWidget.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, NursingWidgetBig.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, SleepingWidget.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, SleepingWidgetBig.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, PumpingWidget.class)).length;
			if ( count == 0 )
				count += m.getAppWidgetIds(new ComponentName(context, PumpingWidgetBig.class)).length;

			// a widget exists or a notification is active
			// make sure the notification service is active
			boolean startNotificationSystem = count > 0 || AppSettings.getInstance().isAnyNotificationActive();
			// Calling getInstance is the only step taken here; whatever startup it performs is
			// left to WidgetRefresher.
			if ( startNotificationSystem )
				WidgetRefresher.getInstance();
		}
		catch (Exception e)
		{
			// ignore
		}
	}
}
