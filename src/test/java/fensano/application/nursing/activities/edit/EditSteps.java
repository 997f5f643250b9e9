/*
 * Static steps imported by the edit, dialog and time tests: they start the trial, store a finished
 * timer session, open the main screen or the editor, follow the screen started last and drive the
 * time picker. Most end with idle, so that work posted to background tasks and back to the main
 * looper is done before a test reads the database.
 */
package fensano.application.nursing.activities.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Date;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.res2.ViewMode;
import app.tracking.DataHub;
import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.edit.activities.ChangeTimeActivity;
import fensano.application.nursing.activities.edit.activities.EditEntryActivity;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.billing.activities.UpgradeFeedingActivity;

/** Steps the edit tests share: the user's trial, a stored session, following a started screen. */
public class EditSteps {

    public static long profile() {
        return SessionManager.getInstance().getProfileId();
    }

    /** The upgrade screen's trial button, as a user opens the feature gates. */
    public static void startTrial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeFeedingActivity.class);
        Robolectric.buildActivity(UpgradeFeedingActivity.class, intent).setup().get()
                .findViewById(R.id.Button_Upgrade_Close).performClick();
    }

    /** Runs a timer of the type from minutesAgo until now, stops it and returns its stored session. */
    public static CompositeEntry storedSession(EntryType type, int minutesAgo) {
        long now = System.currentTimeMillis();
        EntryCategory category = type.getCategory();
        // minutesAgo * 60000L is computed in long, so 30 gives 1800000 ms, and large values do not
        // overflow int.
        DataHub.getInstance().getHandler(category).start(new Date(now - minutesAgo * 60000L), type, profile());
        DataHub.getInstance().getHandler(category).stop(profile());
        idle();
        // Only an EntryQuery store can report the last entry; the session is then loaded by that
        // entry's key.
        Entry last = DatabaseRegistry.getInstance().getEntryDatabase(category) instanceof app.data.tracking.EntryQuery
                ? ((app.data.tracking.EntryQuery) DatabaseRegistry.getInstance().getEntryDatabase(category)).getLast(profile()) : null;
        return DatabaseRegistry.getInstance().getBaseDatabase(category).loadComposite(last.getKey());
    }

    /** The main screen at the breastfeeding day page, opened through the launcher after the EULA. */
    public static TabControlActivity mainScreen() {
        // The extras are enum ordinals asking for the nursing session and the day view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationInititalizeActivity.class)
                .putExtra("SessionType", SessionType.Nursing.ordinal()).putExtra("ViewType", ViewMode.DayView.ordinal());
        TabControlActivity main = AppTest.openMain(intent).get();
        idle();
        return main;
    }

    /** A row of the day page's diary list (running timers first). */
    public static View diaryRow(TabControlActivity main, int index) {
        // getChildAt counts only the rows the list has laid out, so index is a position on screen.
        return ((ListView) main.findViewById(R.id.ItemsListView)).getChildAt(index);
    }

    /**
     * A bare activity to launch screens from, so their started intents and results can be read
     * from its shadow.
     */
    public static Activity owner() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(android.content.ContextWrapper from) {
        // getNextStartedActivity takes the intent off the queue, so each call follows the next
        // screen that was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped as an AssertionError so the test fails without every caller declaring the
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Opens the editor of a stored session as a diary row does. */
    public static EditEntryActivity openEditor(Entry entry) {
        Activity owner = owner();
        EditEntryActivity.launch(owner, entry);
        EditEntryActivity screen = next(owner);
        idle();
        return screen;
    }

    /**
     * Taps the time view (ChangeTimeActivity opens for result), moves its hour picker back by
     * hours and its date picker back by days, presses OK and hands the result back.
     */
    public static void pickEarlier(Activity screen, View timeView, int hours, int days) {
        timeView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ChangeTimeActivity picker = Robolectric.buildActivity(ChangeTimeActivity.class, started.intent).setup().get();
        NumberPicker hour = picker.findViewById(R.id.TimePickerHour);
        for (int i = 0; i < hours; i++) {
            int h = hour.getValue();
            // Each pass moves one step down through the listener the screen registered; at the
            // minimum it wraps to the maximum as a scrolling wheel does, for example 0 to 23 on a
            // 0 to 23 wheel.
            shadowOf(hour).getOnValueChangeListener().onValueChange(hour, h, h == hour.getMinValue() ? hour.getMaxValue() : h - 1);
        }
        DatePicker date = picker.findViewById(R.id.DatePicker);
        Calendar day = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDayOfMonth());
        // Calendar carries the day back across month and year ends, so one day before 1 March is
        // the last day of February.
        day.add(Calendar.DAY_OF_MONTH, -days);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.Button_OK).performClick();
        // The picker's result is handed to the screen as the answer to its request, and idle then
        // lets the save finish.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Background work and main-looper work can each start the other, so two rounds of waiting and
     * running the looper let one follow-on step finish too.
     */
    public static void idle() {
        BackgroundTask.awaitIdle(5000);
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
