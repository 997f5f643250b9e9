/*
 * Checks that start-time edits on a running session reach the session the DataHub handler holds. A
 * session is started ten minutes in the past and the editor is opened from the main screen's diary
 * row or directly through launch(). pickEarlier then moves one start field back one hour, and the
 * session read back from the handler is compared with hourEarlier() of the original start.
 */
package fensano.application.nursing.activities.edit.activities;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import app.data.PumpingSession;
import app.data.SessionEntry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

public class EditRunningEntryActivityTest extends AppTest {

    /**
     * Subtracts one hour by Calendar arithmetic, so 10:15 gives 09:15 and 00:30 gives 23:30 of the
     * previous day.
     */
    private static Date hourEarlier(Date time) {
        Calendar expected = Calendar.getInstance();
        expected.setTime(time);
        expected.add(Calendar.HOUR_OF_DAY, -1);
        return expected.getTime();
    }

    /**
     * launch() starts the editor from the owner activity, and next() builds the activity that
     * start recorded.
     */
    private static EditRunningEntryActivity open(EntryType type) {
        Activity owner = owner();
        EditRunningEntryActivity.launch(owner, type);
        return next(owner);
    }

    /** The main screen's running row opens the start-time editor; a start an hour earlier is kept by the timer. */
    @Test
    public void runningStartIsCorrected() {
        // 600000 ms is ten minutes, so the session is already running when the main screen opens
        // and shows its row.
        SessionEntry running = DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(System.currentTimeMillis() - 600000), EntryType.Nursing_Left, profile());
        idle();
        TabControlActivity main = mainScreen();
        diaryRow(main, 0).performClick();
        // Tapping the running diary row is expected to start EditRunningEntryActivity.
        EditRunningEntryActivity screen = next(main);
        pickEarlier(screen, screen.findViewById(R.id.StartTime).findViewById(R.id.TimeView), 1, 0);
        // Compared in milliseconds with a 1000 ms delta, so the stored start may differ from the
        // expected one by up to a second.
        assertEquals(hourEarlier(running.getTime()).getTime(), DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(profile()).getTime().getTime(), 1000);
    }

    /** Both pumping sides run: each side's start has its own row. */
    @Test
    public void runningPumpingSidesAreCorrected() {
        startTrial();
        // Pumping_Both runs both sides at once, giving the editor a separate start row for each
        // side.
        DataHub.getInstance().getHandler(EntryCategory.Pumping).start(new Date(System.currentTimeMillis() - 600000), EntryType.Pumping_Both, profile());
        idle();
        PumpingSession before = (PumpingSession) DataHub.getInstance().getHandler(EntryCategory.Pumping).getEntry(profile());
        EditRunningEntryActivity screen = open(EntryType.Pumping_Both);
        // StartTime2 is the second side's row; the left start must stay the same and only the
        // right start moves back an hour.
        pickEarlier(screen, screen.findViewById(R.id.StartTime2).findViewById(R.id.TimeView), 1, 0);
        PumpingSession after = (PumpingSession) DataHub.getInstance().getHandler(EntryCategory.Pumping).getEntry(profile());
        assertEquals(before.getLeftStartTime(), after.getLeftStartTime());
        assertEquals(hourEarlier(before.getRightStartTime()), after.getRightStartTime());
    }
}
