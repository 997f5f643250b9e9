/*
 * Checks the sleeping section behind its upgrade gate. A sleep that is started and then stopped
 * yields one list row. With StopNursingIfSleeping set, starting a sleep clears the running Food
 * entry, and the nursing panel offers Left again.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.entry.EntryCategory;
import app.settings.AppSettings;
import app.tracking.DataHub;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.billing.activities.UpgradeSleepingActivity;

public class SleepingPageTest extends PageTest {

    @Test
    public void sleepStartedAndStoppedBehindItsGateIsListed() throws Exception {
        startMain();
        section(SessionType.Sleeping);
        unlock("Sleeping", UpgradeSleepingActivity.class);
        assertEquals(0, rows());

        click(button("Sleeping"));
        assertTrue(text(buttons()).startsWith("Stop\nPause\n"));
        // The sleep keeps running for more than one second before Stop is tapped.
        Thread.sleep(1100);
        click(button("Stop"));
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("Sleeping\n0:0"));
    }

    /** With "stop nursing when sleeping starts", starting a sleep ends the running nursing. */
    @Test
    public void sleepStartEndsNursingWhenSoSet() throws Exception {
        AppSettings.getInstance().setBoolean("StopNursingIfSleeping", true, true);
        startMain();
        click(button("Left"));
        section(SessionType.Sleeping);
        // Only the trial is started here, without unlock's check of which upgrade screen the tap
        // opened.
        startTrial(button("Sleeping"));
        click(button("Sleeping"));
        // A null Food entry for the current profile means no nursing session is running any more.
        assertNull(DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(SessionManager.getInstance().getProfileId()));
        section(SessionType.Nursing);
        assertTrue(text(buttons()), text(buttons()).startsWith("Left\n"));
    }
}
