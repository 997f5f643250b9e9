/*
 * Checks that a repeating one-minute alarm aimed at GuiUpdateReceiver is armed at start, and that
 * firing it makes the status notification appear. The alarm is found among the scheduled ones by
 * the component of its saved intent.
 */
package fensano.application.nursing.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import fensano.application.nursing.AppTest;
import app.format.WidgetUtils;
import app.tracking.DataHub;
import data.BackgroundTask;

public class GuiUpdateReceiverTest extends AppTest {

    @Test
    public void theMinuteTickArmedAtStartDrawsTheStatusNotifications() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ScheduledAlarm tick = null;
        // The last matching alarm wins; if none matches, tick stays null and the next line throws.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(GuiUpdateReceiver.class.getName())) tick = a;
        // 60_000 ms is the one-minute repeat interval.
        assertEquals(60_000, tick.getIntervalMs());
        int nursing = WidgetUtils.buildId(1, DataHub.getInstance().getCurrentProfileId());
        assertNull(shadowOf(notifications).getNotification(nursing));

        // Sending the PendingIntent delivers it as the alarm would; idling the looper runs the
        // receiver, and awaitIdle waits up to 5000 ms for the background work it started.
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        // posted by the notifier's thread
        posted(nursing);
        assertNotNull(shadowOf(notifications).getNotification(nursing));
    }
}
