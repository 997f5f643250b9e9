/*
 * Drives a once-a-minute refresh. scheduleUpdates sets a repeating alarm that broadcasts back to
 * onReceive. Unless the session is busy, onReceive then requests a sync, resets the data handlers
 * and refreshes the widgets.
 */
package fensano.application.nursing.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionManager;

import app.refresh.WidgetRefresher;

import app.format.SyncLogger;
import app.sync2.SyncWriterThread;
import app.tracking.DataHub;

public class GuiUpdateReceiver extends BroadcastReceiver
{
	/**
	 * Fetched lazily by getAlarmManager, which is synchronized so that concurrent first calls
	 * share one instance.
	 */
	private static AlarmManager alarmManager = null;

	public static void cancelUpdates()
	{
		getAlarmManager().cancel(createUpdateIntent());
	}

	public static synchronized AlarmManager getAlarmManager()
	{
		if ( alarmManager == null )
			alarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		return alarmManager;
	}

	private static PendingIntent createUpdateIntent()
	{
		final Context context = MyApplication.getAppContext();
		// This uses the same action string as the backup alarms, but the explicit target class
		// keeps the two pending intents apart.
		final Intent intent = new Intent("fensano.application.nursing.services.alarm.action.trigger");
		intent.setClass(context, GuiUpdateReceiver.class);

		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void scheduleUpdates()
	{
		try
		{
			cancelUpdates();
			// Cancelling first drops any earlier repetition. ELAPSED_REALTIME counts from boot and
			// does not wake the device. The first broadcast is due immediately, then one follows
			// every 60 000 ms.
			getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 60 * 1000,
					GuiUpdateReceiver.createUpdateIntent());
		}
		catch (Exception e)
		{
			SyncLogger.logException("GuiUpdateReceiver", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A busy session skips this tick; the next one comes a minute later.
			if ( SessionManager.getInstance().isBusy() == false )
			{
				SyncWriterThread.requestSyncFromService();
				DataHub.getInstance().resetHandlers();
				WidgetRefresher.getInstance().refreshData();
			}
		}
		catch (Exception e)
		{
			SyncLogger.logExceptionWithTag("GuiUpdateReceiver", "Exception in onReceive", e);
		}
	}
}
