/*
 * Walks the reminder flow from OptionReminderActivity through ChooseAlarmTypeDialog to
 * EditAlarmDialog and checks the alarms Robolectric records on AlarmManager. follow() idles and
 * builds the next started screen, and reminders() keeps only the alarms for the reminder service.
 * openEditor() reaches the editor for a chooser row, passing the upgrade screen when the row is
 * gated, and at() builds the expected trigger times. The tests arm a daily nursing reminder at
 * 8:00, a weekly event reminder on Wednesdays at 21:30, and an interval reminder 60 minutes after
 * the last nursing.
 */
package fensano.application.nursing.alarms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.EditSteps;
import fensano.application.nursing.navigation.options.OptionReminderActivity;
import fensano.application.nursing.navigation.options.OptionsScreens;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.tracking.DataHub;

public class ReminderTest extends AppTest {

    /** Runs what is posted to the main looper, then builds the screen the activity started last. */
    public static <T extends Activity> T follow(Activity from) {
        OptionsScreens.idle();
        return EditSteps.next(from);
    }

    /** The armed reminder alarms (not the backups' or the screen refresh's). */
    public static List<ScheduledAlarm> reminders() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // Filters by the short class name of the component in each PendingIntent's saved intent,
        // so only alarms aimed at a class starting with ".services.Reminder" are kept.
        alarms.removeIf(a -> !shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName().startsWith(".services.Reminder"));
        return alarms;
    }

    /** Options → reminders → "+" → the chooser's row → the editor. */
    static EditAlarmDialog openEditor(int row) throws Exception {
        OptionReminderActivity list = Robolectric.buildActivity(OptionReminderActivity.class).setup().get();
        list.findViewById(R.id.AddAlarmButton).performClick();
        ChooseAlarmTypeDialog chooser = follow(list);
        ListView types = chooser.findViewById(R.id.AlarmList);
        shadowOf(types).performItemClick(row);
        Activity next = follow(chooser);
        // Rows that are not gated open the editor directly.
        if (next instanceof EditAlarmDialog) return (EditAlarmDialog) next;
        // the Event gate: the upgrade screen's trial button, then the row again
        next.findViewById(R.id.Button_Upgrade_Close).performClick();
        shadowOf(types).performItemClick(row);
        return follow(chooser);
    }

    public static Date at(int addDays, int hour) {
        // Counts from now, moves addDays days, and sets the hour with all smaller fields zero, so
        // at(1, 8) is tomorrow at 08:00:00.000.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void dailyNursingReminderIsListedAndArmedForTheNext8OClock() throws Exception {
        OptionReminderActivity list = Robolectric.buildActivity(OptionReminderActivity.class).setup().get();
        list.findViewById(R.id.AddAlarmButton).performClick();
        ChooseAlarmTypeDialog chooser = follow(list);
        ListView types = chooser.findViewById(R.id.AlarmList);
        assertEquals(3 + 3, types.getAdapter().getCount()); // nursing, pumping, sleeping + the event types
        shadowOf(types).performItemClick(0);
        EditAlarmDialog editor = follow(chooser);
        // Adding with the editor's defaults is expected to arm one daily nursing reminder at 8:00.
        editor.findViewById(R.id.Button_Add).performClick();
        assertTrue(editor.isFinishing());

        Date next = at(0, 8);
        // If 08:00 today has passed, the alarm is due tomorrow: a run at 09:30 expects tomorrow
        // 08:00, a run at 07:00 expects today.
        if (!next.after(new Date())) next = at(1, 8);
        assertEquals(1, reminders().size());
        assertEquals(next.getTime(), reminders().get(0).getTriggerAtMs());

        // the editor's result closes the chooser, whose result reloads the list
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(), null);
        // Each screen's result is handed back by hand, because the shadows do not deliver results
        // on their own.
        assertTrue(chooser.isFinishing());
        // The list reloads even when handed RESULT_CANCELED, and then shows one row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, ((ListView) list.findViewById(R.id.ReminderListView)).getAdapter().getCount());
    }

    @Test
    public void weeklyEventAndIntervalNursingRemindersAreArmed() throws Exception {
        // weekly, on Wednesdays at 21:30, for the first event type (behind the Event gate)
        EditAlarmDialog editor = openEditor(3);
        // Sets the weekly mode, with the day chosen from the spinner.
        editor.findViewById(R.id.Weekly).performClick();
        ((Spinner) editor.findViewById(R.id.DayOfWeek)).setSelection(2);
        // The time is chosen through the TimePickerDialog that the start-time field opens, then
        // confirmed.
        editor.findViewById(R.id.StartTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.Button_Add).performClick();
        Calendar next = Calendar.getInstance();
        // Starts at 21:30 today and steps a day at a time until the time is in the future and on a
        // Wednesday; on a Wednesday at 22:00 that gives next Wednesday.
        next.setTime(new Date(at(0, 21).getTime() + 30 * 60_000L));
        while (!next.getTime().after(new Date()) || next.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)
            next.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(1, reminders().size());
        assertEquals(next.getTimeInMillis(), reminders().get(0).getTriggerAtMs());

        // interval: 60 minutes after the last nursing
        long profile = DataHub.getInstance().getCurrentProfileId();
        // before and after bracket the start and stop of the nursing session, so its end time,
        // whatever the clock read, lies between them.
        long before = System.currentTimeMillis();
        DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(), EntryType.Nursing_Left, profile);
        DataHub.getInstance().getHandler(EntryCategory.Food).stop(profile);
        long after = System.currentTimeMillis();
        editor = openEditor(0);
        editor.findViewById(R.id.Interval).performClick();
        editor.findViewById(R.id.Button_Add).performClick();
        // The weekly alarm is still armed, and index 1 is expected to be the new interval alarm.
        assertEquals(2, reminders().size());
        long t = reminders().get(1).getTriggerAtMs();
        // The trigger must be one hour, 3,600,000 ms, after a moment between before and after.
        assertTrue(t >= before + 3600_000L && t <= after + 3600_000L);
    }
}
