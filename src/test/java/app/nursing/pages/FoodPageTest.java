/*
 * Checks the feeding page's buttons: a nursing timer started and stopped by taps, the bottle
 * button that opens the entry editor or stores at once depending on a setting, and the side
 * buttons that show the time nursed per side. The last test starts the timer through the Food
 * handler from DataHub, with a start in the past.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.Date;

import app.entry.EntryCategory;
import app.entry.EntryType;
import app.settings.AppSettings;
import app.tracking.DataHub;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;
import fensano.application.nursing.billing.activities.UpgradeFeedingActivity;

public class FoodPageTest extends PageTest {

    @Test
    public void nursingTimerStartedAndStoppedIsListedWithSideAndDuration() throws Exception {
        startMain();
        click(button("Left"));
        // While the timer runs the panel leads with Stop and Pause.
        assertTrue(text(buttons()).startsWith("Stop\nPause\n"));
        Thread.sleep(1100); // the app's clock is the wall clock: a second of nursing
        click(button("Stop"));

        assertEquals(1, rows());
        String row = row(0);
        assertTrue(row, row.contains("Left\n0:0"));
        // The side buttons show hours:minutes, so the single second shows as 00:00.
        assertTrue(text(buttons()).startsWith("Left\n00:00\nRight\n00:00\nBottle"));
        // Time since the last feeding (its session, not the one before today's list).
        String status = text(page().findViewById(R.id.StatusLinePanel));
        assertTrue(status, status.startsWith("Last nursing"));
    }

    @Test
    public void bottleOpensTheEditorOnlyBehindTheFeedingGate() throws Exception {
        startMain();
        unlock("Bottle", UpgradeFeedingActivity.class);
        click(button("Bottle"));
        Intent editor = nextStarted();
        assertEquals(NewEntryActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is told the kind as the ordinal of the EntryType.
        assertEquals(EntryType.Feeding_Food.ordinal(), editor.getIntExtra("EntryType", -1));

        // With the default-entry option the tap stores a bottle at once.
        AppSettings.getInstance().setBoolean(AppSettings.FEEDING_DEFAULT_ENTRY_KEY, true, true);
        click(button("Bottle"));
        // No activity is started; the entry goes straight into the list.
        assertEquals(null, nextStarted());
        assertEquals(1, rows());
    }

    /** The start buttons show the minutes per side as hours:minutes (all days: no midnight in the way). */
    @Test
    public void sideButtonsShowTheMinutesPerSide() throws Exception {
        // Set before startMain so the page opens showing all days.
        AppSettings.getInstance().setBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY, false, true);
        startMain();
        long profile = SessionManager.getInstance().getProfileId();
        // The start lies 65 min 5 s back, so at least 65 whole minutes have passed at the stop,
        // shown as 01:05.
        DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(System.currentTimeMillis() - 65 * 60000L - 5000), EntryType.Nursing_Right, profile);
        // Runs what the handler's start posted, so the panel shows Stop before it is clicked.
        idle();
        click(button("Stop"));
        assertTrue(text(buttons()), text(buttons()).startsWith("Left\n00:00\nRight\n01:05\n"));
    }
}
