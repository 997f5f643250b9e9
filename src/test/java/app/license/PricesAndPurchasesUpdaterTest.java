/*
 * Checks that a refresh through PricesAndPurchasesUpdater fills LicenseManager's price list from
 * the queued products, leaves their gates closed, and that the upgrade screen quotes both prices.
 */
package app.license;

import static app.license.Store.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.entry.EntryType;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class PricesAndPurchasesUpdaterTest extends AppTest {

    /**
     * A refresh (as at start-up) stores the prices the store offers and the purchases it holds,
     * then reports back; an offered add-on is not an owned one. The upgrade screen shows the prices.
     */
    @Test
    public void refreshStoresOfferedPricesButNoPurchase() throws Exception {
        settle();
        // Queues both products with the prices the store will report for them.
        BillingClient.queuePurchaseForTest(RuntimeEnvironment.getApplication(), "temperature001", "1,49 €");
        BillingClient.queuePurchaseForTest(RuntimeEnvironment.getApplication(), "full_0_001", "7,99 €");
        final boolean[] done = {false};
        new PricesAndPurchasesUpdater().updatePricesAndPurchases(() -> done[0] = true);
        // The callback has run by the time updatePricesAndPurchases returns.
        assertTrue(done[0]);
        // The price of temperature001 is filed under Feature.Temperature.
        assertEquals("1,49 €", LicenseManager.getInstance().getSkuDetails().get(Feature.Temperature));
        assertTrue(closed(EntryType.Temperature));
        assertFalse(LicenseManager.getInstance().hasAnyFullFeature());

        Activity upgrade = upgrade(EntryType.Temperature);
        String text = text(upgrade, R.id.UpgradeText);
        // The screen text is the failure message, so a mismatch shows what was shown.
        assertTrue(text, text.contains("add-on (1,49 €)") && text.contains("together (7,99 €)"));
    }
}
