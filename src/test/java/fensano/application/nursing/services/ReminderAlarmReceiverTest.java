/*
 * Checks what happens when a reminder goes off: a notification on the AlarmChannel channel appears
 * and the reminder is armed again. An event reminder also flags its event type, and a nursing
 * reminder's notification is withdrawn once a nursing starts. fire mimics the system by cancelling
 * the exact alarm before sending it, so any reminder alarm seen afterwards was set anew.
 */
package fensano.application.nursing.services;

import static fensano.application.nursing.alarms.ReminderTest.at;
import static fensano.application.nursing.alarms.ReminderTest.reminders;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import app.alarm.AlarmScheduler;
import app.data.tracking.CommentEventTable;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.EventType;
import app.entry.EventType2;
import app.tracking.DataHub;
import data.BackgroundTask;

public class ReminderAlarmReceiverTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The armed reminder goes off: the system drops the exact alarm and sends its intent. */
    static void fire() throws Exception {
        // Fires the first armed reminder, so each test arms just one before calling fire.
        ScheduledAlarm alarm = reminders().get(0);
        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        // Idled again because the background work may post results back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification reminderNotification() {
        for (Notification n : shadowOf(notifications).getAllNotifications())
            if ("AlarmChannel".equals(n.getChannelId())) return n;
        return null;
    }

    @Test
    public void eventReminderShowsItsNotificationMarksTheTypeAndIsArmedAgain() throws Exception {
        long profile = DataHub.getInstance().getCurrentProfileId();
        EventType2 type = CommentEventTable.getInstance().getEventTypes(profile).get(0);
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Event_Daily, at(0, 8), 0, type.getId(), profile, null);
        // The trigger time before firing; after firing, the re-armed alarm must have the same one.
        long next = reminders().get(0).getTriggerAtMs();
        fire();
        Notification n = reminderNotification();
        assertNotNull(n);
        // The expanded view is inflated with the app context so its text can be read; it must show
        // the event type's name.
        TextView text = n.bigContentView.apply(app, null).findViewById(R.id.Widget_Text);
        assertEquals(type.getName(), text.getText().toString());
        assertEquals(1, reminders().size());
        assertEquals(next, reminders().get(0).getTriggerAtMs());
        // The reminder's type is flagged hidden after firing.
        assertTrue(CommentEventTable.getInstance().getEventTypeById(type.getId()).isHidden()); // flagged in the widget
    }

    @Test
    public void nursingReminderNotificationIsCancelledWhenANursingStarts() throws Exception {
        long profile = DataHub.getInstance().getCurrentProfileId();
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Nursing_Daily, at(0, 8), 0, -1, profile, null);
        fire();
        assertNotNull(reminderNotification());
        assertEquals(1, reminders().size());
        // Starting a left nursing for the profile must cancel the reminder notification, with no
        // looper idle in between.
        DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(), EntryType.Nursing_Left, profile);
        assertNull(reminderNotification());
    }
}
