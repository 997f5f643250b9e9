/*
 * Checks how reminders are armed when alarms are saved and entries are stored. An interval
 * reminder stays unarmed until an entry of its event type exists, and it then fires a fixed number
 * of minutes after that entry. A monthly reminder set for the end of the month lands on the last
 * day of the month, or on the last day of the next month once this month's day has passed. The
 * profile and event type come from the data already present for the current profile.
 */
package app.alarm;

import static fensano.application.nursing.alarms.ReminderTest.at;
import static fensano.application.nursing.alarms.ReminderTest.reminders;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import fensano.application.nursing.AppTest;
import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.data.tracking.TemperatureDatabase;
import app.entry.EventType;
import app.tracking.DataHub;

public class AlarmSchedulerTest extends AppTest {

    @Test
    public void intervalReminderWaitsForAnEntryAndCountsFromTheLastOne() {
        long profile = DataHub.getInstance().getCurrentProfileId();
        long type = CommentEventTable.getInstance().getEventTypes(profile).get(0).getId();
        // An id of -1 creates a new alarm; the interval is 90 minutes, and no reminder may be
        // armed before any entry exists.
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Event_Interval, at(0, 8), 90, type, profile, null);
        assertTrue(reminders().isEmpty());

        Date event = new Date();
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, profile, event, type, 0.0), true);
        assertEquals(1, reminders().size());
        // The trigger time is the entry time plus 90 × 60,000 ms; an entry at 10:00 gives 11:30.
        assertEquals(event.getTime() + 90 * 60_000L, reminders().get(0).getTriggerAtMs());

        // kinds without reminders (temperature) leave them armed when an entry is saved
        long temperature = TemperatureDatabase.getInstance().getEventTypes(profile).get(0).getId();
        // A temperature entry is stored in another table and must not re-arm or clear the event
        // reminder.
        TemperatureDatabase.getInstance().saveEntry(new EventEntry(-1, profile, new Date(), temperature, 37.5), true);
        assertEquals(1, reminders().size());
    }

    @Test
    public void monthlyReminderOnThe31stFallsOnTheLastDayOfShorterMonths() {
        long profile = DataHub.getInstance().getCurrentProfileId();
        long type = CommentEventTable.getInstance().getEventTypes(profile).get(0).getId();
        AlarmScheduler.getInstance().saveAlarm(-1, EventType.Event_Monthly, at(0, 8), 30, type, profile, null);
        Calendar next = Calendar.getInstance();
        next.setTime(at(0, 8));
        // The expected time is the last day of this month at the alarm's time of day.
        next.set(Calendar.DAY_OF_MONTH, next.getActualMaximum(Calendar.DAY_OF_MONTH));
        // If that moment has already passed, the reminder moves to the next month. Day 1 is set
        // before the month step so the step cannot land two months ahead.
        if (!next.getTime().after(new Date())) {
            next.set(Calendar.DAY_OF_MONTH, 1);
            next.add(Calendar.MONTH, 1);
            next.set(Calendar.DAY_OF_MONTH, next.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        assertEquals(next.getTimeInMillis(), reminders().get(0).getTriggerAtMs());
    }
}
