/*
 * Exercises the home-screen widgets through a custom widget host shadow. Each test places a
 * widget, taps views on the layout the host shows now, and checks the running sessions in DataHub
 * and the widget's texts. idle runs the main looper, waits for background tasks, then runs the
 * looper again, so updates made off the main thread reach the widget before it is read. Sleeping
 * and pumping starts do nothing until the trial is started from the upgrade screen the first tap
 * opened, and before the EULA is accepted a tap opens the EULA screen instead.
 */
package fensano.application.nursing.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.CheckEulaActivity;
import fensano.application.nursing.activities.dialogs.PumpingAmountDialog;
import app.entry.EntryType;
import app.refresh.WidgetRefresher;
import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.data.SessionEntry;
import app.license.Store;
import app.tracking.DataHub;
import app.widget.WidgetHostShadow;
import data.BackgroundTask;
import data.DatabaseRegistry;

@Config(shadows = WidgetHostShadow.class)
public class WidgetTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by place and used by every tap and read, so place must come first in each test.
     */
    private ShadowAppWidgetManager host;
    private int widget;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        // The second idle delivers what the background tasks posted back; awaitIdle waits at most
        // 5000 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void place(Class<? extends AppWidgetProvider> provider, int layout) {
        host = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget of the provider with the given layout and returns its id.
        widget = host.createWidget(provider, layout);
        idle();
    }

    /** Taps a view of the widget as the home screen shows it now. */
    private void tap(int id) {
        // The view is fetched on each tap, so taps and reads always see the layout after the
        // latest update.
        host.getViewFor(widget).findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) host.getViewFor(widget).findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View v = host.getViewFor(widget).findViewById(id);
        // A view absent from the current layout counts as not shown, as does one that is GONE or
        // INVISIBLE.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private SessionEntry running(EntryCategory kind) {
        // The session running for the current profile in that category, or null when none runs.
        return DataHub.getInstance().getHandler(kind).getEntry(DataHub.getInstance().getCurrentProfileId());
    }

    /** The upgrade screen the gate opened: its trial button. */
    private void startTrial() throws Exception {
        // Builds the activity from the last queued intent, which must be the upgrade screen, and
        // clicks its trial button.
        Store.start(shadowOf(app).getNextStartedActivity()).findViewById(R.id.Button_Upgrade_Close).performClick();
    }

    @Test
    public void nursingWidgetStartsAndStopsANursing() {
        acceptEula();
        place(NursingWidget.class, R.layout.widget_nursing_stopped);
        tap(R.id.Widget_StartRightButton);
        assertNotNull(running(EntryCategory.Food));
        assertTrue(text(R.id.Widget_Start).startsWith("Right: "));
        // Pausing switches to a layout whose stop-pause button ends the session; the type label
        // then shows the stored entry.
        tap(R.id.Widget_PauseButton);
        assertTrue(running(EntryCategory.Food).isPaused());
        tap(R.id.Widget_StopPauseButton);
        assertNull(running(EntryCategory.Food));
        assertEquals("Right", text(R.id.Widget_Type)); // the stored nursing
    }

    @Test
    public void sleepingWidgetStartsAndStopsASleepAfterTheTrial() throws Exception {
        acceptEula();
        place(SleepingWidget.class, R.layout.widget_sleeping_stopped);
        tap(R.id.Widget_StartSleepingButton);
        // The first tap only opens the upgrade screen; no sleep starts until the trial runs.
        assertNull(running(EntryCategory.Sleeping));
        startTrial();
        tap(R.id.Widget_StartSleepingButton);
        assertNotNull(running(EntryCategory.Sleeping));
        assertTrue(text(R.id.Widget_Start).startsWith("Sleeping: "));
        tap(R.id.Widget_StopButton);
        assertNull(running(EntryCategory.Sleeping));
        assertEquals("Sleeping", text(R.id.Widget_Type)); // the stored sleep
    }

    @Test
    public void pumpingWidgetStartsAPumpingAndItsStopAsksTheAmounts() throws Exception {
        acceptEula();
        place(PumpingWidget.class, R.layout.widget_pumping);
        // This first tap queues the upgrade screen that startTrial consumes.
        tap(R.id.Pumping_StartBothButton);
        startTrial();
        tap(R.id.Pumping_StartBothButton);
        assertNotNull(running(EntryCategory.Pumping));
        assertTrue(shown(R.id.Pumping_StopBothButton));
        assertTrue(text(R.id.Widget_Secondline).startsWith("Right: "));
        tap(R.id.Pumping_StopBothButton);
        // Stop keeps the amounts open: it starts the amount dialog with the code of the both-sides
        // entry type as an extra.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PumpingAmountDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(EntryType.Pumping_Both.getCode(), dialog.getIntExtra("EntryType", -1));
    }

    @Test
    public void widgetAsksForTheEulaFirstThenSwitchesTheChildAndOpensTheApp() throws Exception {
        WidgetRefresher.getInstance(); // the notifier already runs when the widget is placed
        place(NursingWidget.class, R.layout.widget_nursing_stopped);
        // Before the EULA is accepted the tap starts CheckEulaActivity and no nursing.
        tap(R.id.Widget_StartLeftButton);
        assertEquals(CheckEulaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(running(EntryCategory.Food));

        acceptEula();
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        long first = DataHub.getInstance().getCurrentProfileId();
        // Renames the existing profile and adds a second one; after idle the widget shows the
        // first profile's name.
        db.saveProfile(first, "Anna", System.currentTimeMillis(), 0, 0, true, false);
        long second = db.saveProfile(-1, "Ben", System.currentTimeMillis(), 1, 0, true, true);
        idle();
        assertEquals("Anna", text(R.id.ProfileName));
        // Tapping the profile name switches to the second profile, so the nursing started next
        // belongs to it only.
        tap(R.id.ProfileName);
        assertEquals(second, DataHub.getInstance().getCurrentProfileId());
        assertEquals("Ben", text(R.id.ProfileName));
        tap(R.id.Widget_StartLeftButton);
        assertNotNull(DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(second));
        assertNull(DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(first));

        tap(R.id.Widget_Main);
        // The main area opens the launcher with the Nursing session type as the SessionType extra.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SessionType.Nursing.ordinal(), open.getIntExtra("SessionType", -1));
    }
}
