/*
 * Checks the subscription upgrade screen that a closed entry kind leads to, for an install whose
 * app reports version code 136. The @Before step sets that code on the shadow package, stores the
 * version info and settles, so each test starts with the Abo license type and no purchases. One
 * test subscribes through a queued store purchase; the other clicks both buy buttons with nothing
 * queued and then takes the trial.
 */
package fensano.application.nursing.billing.activities;

import static app.license.Store.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.entry.EntryType;
import app.license.Feature;
import app.license.LicenseManager;
import app.license.LicenseType;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class UpgradeAboActivityTest extends AppTest {

    /** An install whose terms were accepted under version 136 or later, which sells the subscription. */
    @Before
    public void installOfVersion136() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting versionCode on the shadow's package info makes the package manager report 136
        // for this app, and it is set before storeVersionInfo is called.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 136;
        DatabaseRegistry.getInstance().getDatabase().storeVersionInfo();
        settle();
    }

    /**
     * For such an install without purchases a closed gate opens the subscription screen;
     * subscribing there (paid by the store) opens everything and closes it.
     */
    @Test
    public void subscribingOpensEverything() throws Exception {
        // This is the starting state the upgrade relies on: license type Abo before anything is
        // bought.
        assertEquals(LicenseType.Abo, LicenseManager.getInstance().getLicenseType());
        Activity abo = upgrade(EntryType.Sleeping);
        assertSame(UpgradeAboActivity.class, abo.getClass());
        // The one-time purchase button is shown beside the subscription button.
        assertEquals(View.VISIBLE, abo.findViewById(R.id.BuyOneTime).getVisibility());
        buy(abo.findViewById(R.id.BuyAbo), "abo_full_001", "2,99 €");
        assertTrue(abo.isFinishing());
        // One subscription opens kinds unrelated to the gate that was hit: sleeping, food feeding
        // and temperature.
        assertTrue(open(EntryType.Sleeping, EntryType.Feeding_Food, EntryType.Temperature));
        assertTrue(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Syncing));
        assertEquals("Abo", LicenseManager.getInstance().getLicenseSummary());
        // Later gates still lead to this screen, and its subscription button reads "Subscribe"
        // followed by the store price.
        assertEquals("Subscribe 2,99 €", text(upgrade(EntryType.Event), R.id.BuyAbo));
    }

    /** The subscription screen's trial opens the kinds for a day and is not offered again; unpaid buying changes nothing. */
    @Test
    public void trialOnceAndUnpaidBuyingChangesNothing() throws Exception {
        Activity abo = upgrade(EntryType.Measurement);
        click(abo.findViewById(R.id.BuyOneTime));
        click(abo.findViewById(R.id.BuyAbo));
        // With no purchase queued, neither button does anything: the screen stays open and
        // Measurement stays closed.
        assertFalse(abo.isFinishing());
        assertTrue(closed(EntryType.Measurement));
        click(abo.findViewById(R.id.Button_Upgrade_Trial));
        assertTrue(abo.isFinishing());
        assertTrue(open(EntryType.Measurement, EntryType.Pumping_Left));
        assertFalse(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Profile));
        // Once used, the trial button on the next screen is INVISIBLE, which keeps its place in
        // the layout rather than removing it.
        assertEquals(View.INVISIBLE, upgrade(EntryType.Event).findViewById(R.id.Button_Upgrade_Trial).getVisibility());
    }
}
