/*
 * Checks what starting the application alone sets up: the shared context, the current profile
 * taken from the database's first profile, three notification channels and a repeating alarm.
 */
package fensano.application.nursing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.tracking.DataHub;
import data.DatabaseRegistry;

public class MyApplicationTest extends AppTest {

    @Test
    public void processStartPreparesContextDataChannelsAndRefreshes() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getAppContext());
        assertEquals(DatabaseRegistry.getInstance().getDatabase().getFirstProfile(false).getEntryId(),
                DataHub.getInstance().getCurrentProfileId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, notifications.getNotificationChannels().size());
        boolean refresh = false;
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Any scheduled alarm that repeats every 60000 ms, one minute, satisfies the check;
            // the other alarms are ignored.
            refresh |= alarm.getIntervalMs() == 60000;
        }
        assertTrue(refresh);
    }
}
