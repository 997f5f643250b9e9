/*
 * Simulates a reboot. Two reminders are saved, their trigger times noted, and every scheduled
 * alarm is cancelled. Sending ACTION_BOOT_COMPLETED must then re-arm the three default backup
 * alarms and both reminders at their earlier times, and the status notification must be posted
 * again.
 */
package fensano.application.nursing.services;

import static fensano.application.nursing.alarms.ReminderTest.at;
import static fensano.application.nursing.alarms.ReminderTest.reminders;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import fensano.application.nursing.AppTest;
import app.alarm.AlarmScheduler;
import app.data.tracking.CommentEventTable;
import app.entry.EventType;
import app.format.WidgetUtils;
import app.tracking.DataHub;

public class BootReceiverTest extends AppTest {

    @Test
    public void afterARebootBackupsAndRemindersAreArmedAgainAndTheNotificationsShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long profile = DataHub.getInstance().getCurrentProfileId();
        // One daily nursing reminder and one weekly event reminder are saved, so both kinds must
        // be re-armed by the boot broadcast.
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Nursing_Daily, at(0, 8), 0, -1, profile, null);
        // The weekly reminder uses the profile's second event type, so the list must hold at least
        // two.
        long type = CommentEventTable.getInstance().getEventTypes(profile).get(1).getId();
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Event_Weekly, at(0, 9), 4, type, profile, null);
        // Trigger times are read before the cancel loop so the re-armed alarms can be compared
        // with them.
        long daily = reminders().get(0).getTriggerAtMs(), weekly = reminders().get(1).getTriggerAtMs();
        // the reboot drops every alarm
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(a.operation);

        // The id is built from the current profile; no notification with it exists before the
        // broadcast.
        int nursing = WidgetUtils.buildId(1, profile);
        assertNull(shadowOf(notifications).getNotification(nursing));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receiver before the alarms are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // the automatic backups (daily, weekly, yearly by default) too
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().stream().filter(a ->
                shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(CopyDatabaseService.class.getName())).count());
        assertEquals(2, reminders().size());
        // Equal times show each reminder is re-armed for the same next run as before the reboot,
        // not shifted.
        assertEquals(daily, reminders().get(0).getTriggerAtMs());
        assertEquals(weekly, reminders().get(1).getTriggerAtMs());
        // the status notifications (on by default) come back from the notifier's thread
        posted(nursing);
        // Checked only after posted returns, since the notification is posted off the main thread.
        assertNotNull(shadowOf(notifications).getNotification(nursing));
    }
}
