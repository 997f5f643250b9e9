/*
 * Checks the upgrade screens the app opens when a kind of entry is locked, using the unpaid store.
 * Each kind maps to its own screen class, text and buttons. A bought add-on unlocks only its kind
 * and records its price. Buying all unlocks every kind plus profiles and syncing. Failed purchases
 * leave the settings and the trial state unchanged.
 */
package app.billing.ui;

import static app.entry.EntryType.*;
import static app.license.Store.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.entry.EntryType;
import app.license.Feature;
import app.license.LicenseManager;
import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.billing.activities.*;

public class UpgradeBaseActivityTest extends AppTest {

    /**
     * Each kind's closed gate opens its own upgrade screen with its text and the buttons buy
     * it, buy all and try it for a day; the children screen offers no trial, its last button only
     * closes.
     */
    @Test
    public void eachKindOpensItsUpgradeScreen() throws Exception {
        settle();
        // Three parallel arrays: index i pairs a kind with the screen class and the text resource
        // its gate must show.
        EntryType[] types = {Feeding_Formula, Sleeping, Pumping_Right, Event, Measurement, Temperature};
        Class<?>[] screens = {UpgradeFeedingActivity.class, UpgradeSleepingActivity.class, UpgradePumpingActivity.class,
                UpgradeEventActivity.class, UpgradeMeasurementActivity.class, UpgradeTemperatureActivity.class};
        int[] texts = {R.string.label_upgrade_text_from_feeding, R.string.label_upgrade_sleeping, R.string.label_upgrade_text_from_pumping,
                R.string.label_upgrade_event, R.string.label_upgrade_measurement, R.string.label_upgrade_temperature};
        for (int i = 0; i < types.length; i++) {
            Activity upgrade = upgrade(types[i]);
            assertSame(screens[i], upgrade.getClass());
            // The template is compared with its price placeholder removed, so the check does not
            // depend on any price value.
            assertTrue(text(upgrade, R.id.UpgradeText).startsWith(upgrade.getString(texts[i]).replace("{PriceStr}", "")));
            assertEquals(View.VISIBLE, upgrade.findViewById(R.id.Button_Upgrade_AddOn).getVisibility());
            assertEquals(View.VISIBLE, upgrade.findViewById(R.id.Button_Upgrade_All).getVisibility());
            // A literal English label, so this check depends on the test locale.
            assertEquals("Try it free for 24 hours", text(upgrade, R.id.Button_Upgrade_Close));
        }

        // A plain activity serves as the caller. The profile upgrade screen is started for a
        // result, and its intent is taken from the shadow and built.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeProfileActivity.launch(from);
        Activity profile = start(shadowOf(from).getNextStartedActivityForResult().intent);
        assertEquals(profile.getString(R.string.label_upgrade_free_version), text(profile, R.id.Button_Upgrade_Close));
        click(profile.findViewById(R.id.Button_Upgrade_Close));
        assertTrue(profile.isFinishing());
        // Closing the profile screen must not start a trial, unlike the last button on the kind
        // screens.
        assertFalse(LicenseManager.getInstance().isTrialStarted());
    }

    /**
     * A paid add-on bought on its upgrade screen is consumed, prices and purchases are read
     * again and the screen closes; only that kind is open, and its price is known from then on.
     */
    @Test
    public void buyingTheAddOnOpensItsKindAndCloses() throws Exception {
        settle();
        Activity upgrade = upgrade(Measurement);
        // The product id and price are given to the purchase flow; the screen must close once the
        // purchase is handled.
        buy(upgrade.findViewById(R.id.Button_Upgrade_AddOn), "measurement001", "2,49 €");
        assertTrue(upgrade.isFinishing());
        assertTrue(open(Measurement));
        // Other kinds stay locked, and so does the profile feature.
        assertTrue(closed(Temperature, Feeding_Food));
        assertFalse(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Profile));
        assertEquals("2,49 €", LicenseManager.getInstance().getSkuDetails().get(Feature.Measurement));
        // Buying one add-on leaves the full feature at All_1.
        assertEquals(Feature.All_1, LicenseManager.getInstance().getFullFeature());
    }

    /** Buy all buys the full product, which opens every kind, children and syncing included. */
    @Test
    public void buyingAllOpensEverything() throws Exception {
        settle();
        Activity upgrade = upgrade(Event);
        buy(upgrade.findViewById(R.id.Button_Upgrade_All), "full_0_001", "9,99 €");
        assertTrue(upgrade.isFinishing());
        assertTrue(open(Feeding_Food, Sleeping, Pumping_Left, Event, Measurement, Temperature));
        assertTrue(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Profile));
        assertTrue(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Syncing));
        // The license summary must name the bought full product.
        assertEquals("Old - full_0_001", LicenseManager.getInstance().getLicenseSummary());
    }

    /** With the unpaid store both buy buttons fail cleanly: the screen stays, nothing is stored, no trial starts. */
    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        settle();
        Activity upgrade = upgrade(Pumping_Left);
        // Both purchases fail with this store; the screen stays open and no product id is stored
        // in the settings.
        click(upgrade.findViewById(R.id.Button_Upgrade_AddOn));
        click(upgrade.findViewById(R.id.Button_Upgrade_All));
        assertFalse(upgrade.isFinishing());
        assertEquals("", AppSettings.getInstance().getString("sku"));
        assertTrue(closed(Pumping_Left, Feeding_Food));
        assertFalse(LicenseManager.getInstance().isTrialStarted());
    }
}
