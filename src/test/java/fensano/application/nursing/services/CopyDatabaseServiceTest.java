/*
 * Covers the automatic database backups. One test toggles the daily backup option twice and checks
 * which backup types have alarms, then fires the daily alarm and checks that it writes a copy
 * named by weekday and is armed again. The other test sends two weekly triggers with explicit
 * times and checks the kept and rotating file names.
 */
package fensano.application.nursing.services;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.format.FileHelper;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class CopyDatabaseServiceTest extends AppTest {

    /** The backup alarm of a type (0 daily, 1 weekly, 2 yearly), or null. */
    private static ScheduledAlarm backupAlarm(ShadowAlarmManager alarms, int type) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (CopyDatabaseService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("Type", -1) == type) return alarm;
        }
        return null;
    }

    @Test
    public void backupOptionsScheduleTheBackupsAndEachAlarmWritesACopy() throws Exception {
        Activity main = main();
        Activity backup = option(main, R.string.label_options_backup);
        // The first click turns the daily backup off: no type 0 alarm, while the weekly one stays
        // armed.
        click(backup, R.string.label_options_backup_daily);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertNull(backupAlarm(alarms, 0));
        assertNotNull(backupAlarm(alarms, 1));
        // The second click turns it on again, and the yearly alarm is present as well.
        click(backup, R.string.label_options_backup_daily);
        ScheduledAlarm daily = backupAlarm(alarms, 0);
        assertNotNull(backupAlarm(alarms, 2));

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        // The daily backup is armed for 3 o'clock local time.
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        // Sending the PendingIntent runs the service as the alarm would; idle lets the copy
        // finish.
        daily.operation.send();
        idle();
        // The copy's name ends with the trigger's day of week, 1 to 7 in Calendar, so daily copies
        // rotate over seven files.
        assertTrue(new File(FileHelper.getBackupCopyDir(), "Nursing_Daily_" + at.get(Calendar.DAY_OF_WEEK)).length() > 0);
        // After firing, a daily alarm is armed again for the next run.
        assertNotNull(backupAlarm(alarms, 0));
    }

    @Test
    public void weeklyCopiesRotateOverFiveNamesAndEverySixthWeekIsKept() throws Exception {
        main();
        Calendar week = Calendar.getInstance();
        // Weeks 12 and 14 are sent as broadcasts with type 1 and an explicit Time, so the file
        // names follow that time, not the clock.
        for (int n : new int[]{12, 14}) {
            week.set(Calendar.WEEK_OF_YEAR, n);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("fensano.application.nursing.services.alarm.action.trigger")
                    .setClass(RuntimeEnvironment.getApplication(), CopyDatabaseService.class)
                    .putExtra("Type", 1).putExtra("Time", week.getTimeInMillis()));
        }
        idle();
        // One kept copy carries the week number 12 after a P prefix, while rotating copies use one
        // of five numbered names.
        assertTrue(new File(FileHelper.getBackupCopyDir(), "Nursing_Weekly_P_12").exists());
        assertTrue(new File(FileHelper.getBackupCopyDir(), "Nursing_Weekly_2").exists());
    }
}
