/*
 * Keeps timed copies of the main database. scheduleAllBackups sets or cancels one exact wake-up
 * alarm per backup type (0 daily, 1 weekly, 2 yearly) according to the backup settings, and each
 * alarm broadcasts back to onReceive. onReceive builds a file name from the type and the scheduled
 * time, then writes the copy to the backup directory and, when available, a second copy to the
 * database copy directory. It then calls scheduleAllBackups again, because each alarm fires only
 * once. createAutomaticBackup writes a time-stamped copy outside that rotation, and
 * replaceDatabase calls it before importing.
 */
package fensano.application.nursing.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionManager;

import app.format.DateHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.data.tracking.MainDatabase;
import data.DatabaseRegistry;
import app.settings.AppSettings;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CopyDatabaseService extends BroadcastReceiver
{
	public static void createAutomaticBackup()
	{
		// The file stamp of the current time gives each automatic copy its own name; an existing
		// file with that name is deleted first.
		final String fileName = "Backup_Automatic_" + DateHelper.getInstance().formatFileStamp(new Date());
		File dumpDir = FileHelper.getBackupCopyDir();
		File dumpFile = new File(dumpDir, fileName);

		if ( dumpFile.exists() == true )
			dumpFile.delete();

		// create internal copy
		DatabaseRegistry.getInstance().getDatabase().deleteAllRows(dumpFile.getAbsolutePath());
		SyncLogger.logInfo("CopyDatabaseService: automatic copy  to internal storage created: " + dumpFile.getAbsolutePath());

		// create removeable copy
		File removeableCopy = FileHelper.getDatabaseCopyDir();
		// A null copy directory means only the internal copy is made.
		if ( removeableCopy != null )
		{
			removeableCopy = new File(removeableCopy.getAbsolutePath(), fileName);
			if ( removeableCopy.exists() == true )
				removeableCopy.delete();
			DatabaseRegistry.getInstance().getDatabase().deleteAllRows(removeableCopy.getAbsolutePath());
			SyncLogger.logInfo("CopyDatabaseService: automatic copy  to sd card created: " + removeableCopy.getAbsolutePath());
		}
	}

	public static void scheduleAllBackups()
	{
		final Date now = new Date();

		if ( AppSettings.getInstance().getBoolean("BackupDaily") )
		{
			// set to next day at 3:00am
			Calendar next = Calendar.getInstance();
			next.setTime(now);
			// For example, at 02:30 the hour is 2, so the alarm is set for 03:00 today; at 03:00
			// or later it moves to 03:00 tomorrow.
			if ( next.get(Calendar.HOUR_OF_DAY) > 2 ) // next day if time is 3:00am or later
				next.add(Calendar.DAY_OF_YEAR, 1);
			next.set(Calendar.HOUR_OF_DAY, 3);
			next.set(Calendar.MINUTE, 0);
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			CopyDatabaseService.scheduleAlarm(0, next.getTime());
		}
		else
			CopyDatabaseService.cancelAlarm(0);

		if ( AppSettings.getInstance().getBoolean("BackupWeekly") )
		{
			// set to next week at 04:00am
			Calendar next = Calendar.getInstance();
			next.setTime(now);
			// Calendar.DAY_OF_WEEK 4 is Wednesday. For example, at Wednesday 03:59 the day stays
			// today and the loop stops at once, giving 04:00 today. At Wednesday 05:00 the day
			// first moves to Thursday, so the loop walks on to the next Wednesday.
			if ( next.get(Calendar.HOUR_OF_DAY) > 3 ) // next day if time is 4:00am or later
				next.add(Calendar.DAY_OF_YEAR, 1);
			while (next.get(Calendar.DAY_OF_WEEK) != 4) // set to wednesday
				next.add(Calendar.DAY_OF_YEAR, 1);
			next.set(Calendar.HOUR_OF_DAY, 4);
			next.set(Calendar.MINUTE, 0);
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			CopyDatabaseService.scheduleAlarm(1, next.getTime());
		}
		else
			CopyDatabaseService.cancelAlarm(1);

		if ( AppSettings.getInstance().getBoolean("BackupYearly") )
		{
			// set to next year, January 1st at 5:00am
			Calendar next = Calendar.getInstance();
			next.setTime(now);
			// Only January 1st before 05:00 keeps the current year. For example, 10 March moves to
			// January 1st, 05:00 of the following year, while January 1st at 04:30 gives 05:00 the
			// same day.
			if ( next.get(Calendar.HOUR_OF_DAY) > 4 || next.get(Calendar.DAY_OF_YEAR) > 1 )
				next.add(Calendar.YEAR, 1);
			next.set(Calendar.DAY_OF_YEAR, 1); // January 1st
			next.set(Calendar.MONTH, 0);       // January
			next.set(Calendar.HOUR_OF_DAY, 5); // 5:00am
			next.set(Calendar.MINUTE, 0);
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			CopyDatabaseService.scheduleAlarm(2, next.getTime());
		}
		else
			CopyDatabaseService.cancelAlarm(2);
	}

	public static void cancelAlarm(final int backup_type)
	{
		SyncLogger.logDebug("CopyDatabaseService::cancelAlarm type = " + backup_type);
		// Extras are ignored when pending intents are matched, so the -1 time still finds the
		// alarm that was created with the same type as its request code.
		PendingIntent intent = createAlarmIntent(backup_type, -1);
		AlarmManager manager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		manager.cancel(intent);
	}

	private static PendingIntent createAlarmIntent(int type, long time)
	{
		final Context context = MyApplication.getAppContext();
		final Intent intent = new Intent("fensano.application.nursing.services.alarm.action.trigger");
		intent.setClass(context, CopyDatabaseService.class);
		intent.putExtra("Type", type);
		intent.putExtra("Time", time);

		// The type doubles as the request code, so the three backup alarms are separate pending
		// intents. FLAG_UPDATE_CURRENT replaces the Time extra of an existing one.
		return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Labels the type in the scheduling log; types outside 0 to 2 read "Unknown".
	 */
	public static String typeName(final int type)
	{
		if ( type == 0 )
			return "Daily";
		if ( type == 1 )
			return "Weekly";
		if ( type == 2 )
			return "Yearly";
		return "Unknown";
	}

	public static void replaceDatabase(Uri path)
	{
		// The current database is copied before the import, so a time-stamped copy remains from
		// before the replacement. The current session and view type are handed on for the restart.
		SyncLogger.logDebug("replaceDatabase: " + path.getPath());

		// load database file
		CopyDatabaseService.createAutomaticBackup();
		ApplicationInititalizeActivity.importDatabaseAndRestart(SessionManager.getInstance().getSessionType(), SessionManager.getInstance().getViewType(),
				path);
	}

	public static void scheduleAlarm(final int alarmId, Date nextTime)
	{
		// cancel previous
		try
		{
			// Errors here are logged on their own, so a failed cancel does not stop the new alarm
			// from being set.
			cancelAlarm(alarmId);
		}
		catch (Exception e)
		{
			SyncLogger.logException("CopyDatabaseService", e);
		}

		try
		{
			// get the next date
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nextTime);

			// next alarm time
			final PendingIntent intent = createAlarmIntent(alarmId, nextTime.getTime());
			AlarmManager manager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
			manager.cancel(intent);
			// RTC_WAKEUP uses wall-clock time and wakes the device; the Calendar holds the same
			// instant as nextTime.
			manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);

			// log
			SyncLogger.logDebug("setting copy database alarm to: " + DateHelper.getInstance().formatFullDateTime(calendar.getTime()) + " for type: "
					+ CopyDatabaseService.typeName(alarmId) + " id = " + alarmId);
		}
		catch (Exception e)
		{
			SyncLogger.logException("CopyDatabaseService", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// create dump directory if not available
			MainDatabase db = DatabaseRegistry.getInstance().getDatabase();

			// create copy
			File dump_dir = FileHelper.getBackupCopyDir();
			// When the backup directory check fails, no copy is made, but the alarms are still
			// rescheduled at the end.
			if ( db.isDatabaseValid(dump_dir) == false )
			{
				SyncLogger.logErrorMessage("Database", "Cannot create dump directory: " + ((dump_dir != null) ? dump_dir.getAbsoluteFile() : "null"));
			}
			else
			{
				int type = intent.getIntExtra("Type", -1);
				long time = intent.getLongExtra("Time", -1);
				// An intent without both extras falls back to -1 and makes no copy.
				if ( type > -1 && time > -1 )
				{
					// set file name depending on backup type
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date(time));

					// The Nursing_Copy name remains only for a type other than 0, 1 or 2.
					String fileName = "Nursing_Copy";
					// Daily names use the weekday number 1 to 7, so seven files rotate and each is
					// replaced a week later.
					if ( type == 0 )
						fileName = "Nursing_Daily_" + calendar.get(Calendar.DAY_OF_WEEK);
					else if ( type == 1 )
					{
						// lifetime of 5 weeks = 6 iterations no. 6 = Perma-Copy
						int count = calendar.get(Calendar.WEEK_OF_YEAR);
						// For example, week 14 gives 14 % 6 = 2 and the file Nursing_Weekly_2,
						// which is reused six weeks later. Week 18 gives 0 and the permanent name
						// Nursing_Weekly_P_18.
						count = count % 6;
						if ( count == 0 )
							fileName = "Nursing_Weekly_P_" + calendar.get(Calendar.WEEK_OF_YEAR);
						else
							fileName = "Nursing_Weekly_" + count;
					}
					else if ( type == 2 )
						fileName = "Nursing_Yearly_" + calendar.get(Calendar.YEAR);

					// remove old file
					File dumpFile = new File(dump_dir.getAbsolutePath(), fileName);
					if ( dumpFile.exists() == true )
						dumpFile.delete();

					// create internal copy
					DatabaseRegistry.getInstance().getDatabase().deleteAllRows(dumpFile.getAbsolutePath());
					SyncLogger.logInfo("CopyDatabaseService: copy created: " + dumpFile.getAbsolutePath());

					// create removeable copy
					File removeableCopy = FileHelper.getDatabaseCopyDir();
					if ( removeableCopy != null )
					{
						removeableCopy = new File(removeableCopy.getAbsolutePath(), fileName);
						if ( removeableCopy.exists() == true )
							removeableCopy.delete();
						DatabaseRegistry.getInstance().getDatabase().deleteAllRows(removeableCopy.getAbsolutePath());
						SyncLogger.logInfo("CopyDatabaseService: copy  to sd card created: " + removeableCopy.getAbsolutePath());
					}
				}
			}
		}
		catch (Exception e)
		{
			SyncLogger.logException("CopyDatabaseService", e);
		}

		// schedule next alarms
		scheduleAllBackups();
	}
}
