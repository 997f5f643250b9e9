/*
 * Checks the reminder notification for an event type that belongs to a second, non-current
 * profile. The test saves a daily alarm for that profile, shows its notification, and inflates the
 * big content view so its buttons can be clicked. The add button must store one event for that
 * profile and remove the alarm-channel notification, while the current profile stays the same.
 * Tapping the main panel then starts HandleEventActions, which switches to the second profile,
 * starts ApplicationInititalizeActivity in the Event session and finishes itself.
 */
package fensano.application.nursing.widget.event;

import static fensano.application.nursing.alarms.ReminderTest.at;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import app.alarm.AlarmScheduler;
import app.data.tracking.CommentEventTable;
import app.data.tracking.MainDatabase;
import app.entry.EventType;
import app.entry.EventType2;
import app.tracking.DataHub;
import data.BackgroundTask;
import data.DatabaseRegistry;

public class HandleEventActionsTest extends AppTest {

    @Test
    public void reminderNotificationOpensTheChildsEventsAndItsButtonAddsTheEvent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        long first = DataHub.getInstance().getCurrentProfileId();
        // saveProfile returns the new profile's id; the looper is idled so work posted by the save
        // runs before the profile's event types are read.
        long second = db.saveProfile(-1, "Ben", System.currentTimeMillis(), 1, 0, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        EventType2 type = CommentEventTable.getInstance().getEventTypes(second).get(0);
        // A daily alarm at 8:00 for the second profile's first event type; showNotification posts
        // it at once, without waiting for that time.
        long alarm = AlarmScheduler.getInstance().saveAlarm(-1, EventType.Event_Daily, at(0, 8), 0, type.getId(), second, null);
        AlarmScheduler.getInstance().showNotification(alarm);
        // Other notifications may be posted as well, so the alarm is found by its channel; get()
        // fails the test if none was posted.
        Notification n = shadowOf(manager).getAllNotifications().stream().filter(r -> "AlarmChannel".equals(r.getChannelId())).findFirst().get();
        // Inflated without a parent so that the buttons' click intents can be fired by
        // performClick.
        View view = n.bigContentView.apply(app, null);

        // The window runs from one second before the click to one second after it, so an event
        // stamped at click time falls inside.
        Date before = new Date(System.currentTimeMillis() - 1000);
        view.findViewById(R.id.AddButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The event is saved on a background task; awaitIdle waits up to 5000 ms for it before the
        // table is queried.
        BackgroundTask.awaitIdle(5000);
        assertEquals(1, CommentEventTable.getInstance().getEventsBetween(second, before, new Date(System.currentTimeMillis() + 1000)).size());
        assertFalse(shadowOf(manager).getAllNotifications().stream().anyMatch(r -> "AlarmChannel".equals(r.getChannelId())));

        // Adding from the notification must not change the current profile.
        assertEquals(first, DataHub.getInstance().getCurrentProfileId());
        view.findViewById(R.id.MainPanel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HandleEventActions.class.getName(), tap.getComponent().getClassName());
        // setup runs the activity through create and resume, and the activity has already called
        // finish by then.
        assertTrue(Robolectric.buildActivity(HandleEventActions.class, tap).setup().get().isFinishing());
        assertEquals(second, DataHub.getInstance().getCurrentProfileId());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), open.getComponent().getClassName());
        // The session is passed as an ordinal extra; -1 would mean the extra is missing.
        assertEquals(SessionType.Event.ordinal(), open.getIntExtra("SessionType", -1));
    }
}
