/*
 * Checks LicenseManager's gates for entry kinds and feature groups through the trial offered on an
 * upgrade screen. Store's helpers open the upgrade screen and tell whether kinds are open; the
 * trial's start is kept in AppSettings, and the test moves it back to end the trial.
 */
package app.license;

import static app.entry.EntryType.*;
import static app.license.Store.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;

import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class LicenseManagerTest extends AppTest {

    /**
     * Milliseconds per hour.
     */
    private static final long HOUR = 3600_000L;

    /**
     * With the unpaid store only nursing is open; the upgrade screen's trial opens every kind
     * for 24 hours, but not more children or syncing; once the day is over the gates are closed
     * and no second trial is offered.
     */
    @Test
    public void trialOpensEveryKindButChildrenAndSyncingForOneDay() throws Exception {
        // Lets the start-up work finish before any gate is read.
        settle();
        LicenseManager license = LicenseManager.getInstance();
        assertTrue(open(Nursing_Left, Nursing_Right));
        assertTrue(closed(Feeding_Food, Feeding_Formula, Sleeping, Pumping_Left, Event, Measurement, Temperature));

        // While no trial has been used, the upgrade screen of a closed kind offers it.
        Activity upgrade = upgrade(Pumping_Left);
        assertEquals("Try it free for 24 hours", text(upgrade, R.id.Button_Upgrade_Close));
        // Taking the trial finishes the screen and opens the other kinds at once.
        click(upgrade.findViewById(R.id.Button_Upgrade_Close));
        assertTrue(upgrade.isFinishing());
        assertTrue(open(Feeding_Food, Feeding_Water, Sleeping, Crying, Pumping_Both, Event, Measurement, Temperature));
        assertFalse(license.isEnabledForFeatureGroup(Feature.Profile));
        assertFalse(license.isEnabledForFeatureGroup(Feature.Syncing));
        // The trial opens entry kinds, yet isFeatureEnabled for Feeding stays false.
        assertFalse(license.isFeatureEnabled(Feature.Feeding));

        // The trial reads the wall clock (new Date), which a test cannot move: a day passing is what
        // leaves the stored start 25 hours behind now, so the start is moved back by that much.
        AppSettings settings = AppSettings.getInstance();
        settings.setLong("TrialStarted", settings.getLong("TrialStarted") - 25 * HOUR, false);
        assertTrue(closed(Feeding_Food, Sleeping, Pumping_Left, Event, Measurement, Temperature));
        assertTrue(open(Nursing_Left));

        upgrade = upgrade(Sleeping);
        // The same button now leads to the free version, and clicking it leaves sleeping closed.
        assertEquals(upgrade.getString(R.string.label_upgrade_free_version), text(upgrade, R.id.Button_Upgrade_Close));
        click(upgrade.findViewById(R.id.Button_Upgrade_Close));
        assertTrue(upgrade.isFinishing());
        assertTrue(closed(Sleeping));
    }
}
