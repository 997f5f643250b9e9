/*
 * Drives the shop from the main screen's drawer and checks what each row shows as add-ons are
 * bought. shop() opens the drawer, clicks a menu entry and starts the activity the main screen
 * launched for a result. rows() flattens the shop into "label: button text" lines, and buyButton()
 * finds a row's Buy button. One main screen is shared in the field main, so it must be opened
 * before shop() runs, and purchases only succeed when the store helpers have one queued.
 */
package fensano.application.nursing.billing;

import static app.license.Store.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import app.entry.EntryType;
import app.license.Feature;
import app.license.LicenseManager;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.MainScreenTest;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

public class ShopActivityTest extends AppTest {

    /**
     * Set only by the test method and read by shop(), so shop() fails if called before
     * MainScreenTest.open.
     */
    private TabControlActivity main;

    /** Drawer → Shop, as the main screen opens it. */
    private Activity shop() throws Exception {
        main.findViewById(R.id.Button_OpenLeftMenu).performClick();
        ViewGroup menu = main.findViewById(R.id.MenuBodyLayout);
        // getChildAt(3) is the fourth entry of the drawer body; the test relies on the shop
        // sitting at that position.
        click(menu.getChildAt(3));
        // The recorded intent is started by hand, so every call builds a fresh shop instance
        // rather than reusing a finished one.
        return start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** Each row as "label: button text". */
    private static String rows(Activity shop) {
        ViewGroup rows = shop.findViewById(R.id.MainView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Exactly one of the two buttons is read: Buy while it is visible, otherwise Bought,
            // so each row reports its current state.
            TextView button = row.findViewById(row.findViewById(R.id.BuyButton).getVisibility() == View.VISIBLE ? R.id.BuyButton : R.id.BoughtButton);
            text.append(((TextView) row.findViewById(R.id.Label)).getText()).append(": ").append(button.getText()).append('\n');
        }
        return text.toString();
    }

    private static View buyButton(Activity shop, int row) {
        return ((ViewGroup) shop.findViewById(R.id.MainView)).getChildAt(row).findViewById(R.id.BuyButton);
    }

    /**
     * The shop lists every add-on with Buy; the unpaid store sells nothing; a delivered
     * purchase closes the shop and shows as Bought when it opens again, beside the prices the store
     * offers; with a third single add-on every row is Bought and children and syncing are open.
     */
    @Test
    public void shopSellsAddOnsAndShowsThemBought() throws Exception {
        main = MainScreenTest.open(new Intent());
        Activity shop = shop();
        assertEquals("Feeding: Buy\nPumping: Buy\nSleeping: Buy\nEvents: Buy\nGrowth: Buy\nTemperature: Buy\n"
                + "Several children: Buy\nSyncing between two phones: Buy\nAll add-ons: Buy\n", rows(shop));
        click(buyButton(shop, 0));
        // No purchase is queued, so the click leaves the shop open and Feeding stays closed.
        assertFalse(shop.isFinishing());
        assertTrue(closed(EntryType.Feeding_Food));

        // A second purchase, event001 at "0,99 €", is queued alongside the Feeding buy below.
        BillingClient.queuePurchaseForTest(main, "event001", "0,99 €");
        buy(buyButton(shop, 0), "feeding001", "1,99 €");
        assertTrue(shop.isFinishing());
        assertTrue(open(EntryType.Feeding_Food));
        shop = shop();
        // The Events button text is "Buy" with the store price on a second line, which is why
        // "0,99 €" follows "Events: Buy" in the expected text.
        assertTrue(rows(shop), rows(shop).startsWith("Feeding: Bought\nPumping: Buy\nSleeping: Buy\nEvents: Buy\n0,99 €\n"));

        buy(buyButton(shop, 1), "pumping001", "1,99 €");
        assertFalse(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Profile));
        // Every delivered purchase finishes the shop, so a new one is opened for this buy.
        buy(buyButton(shop(), 2), "sleeping001", "1,99 €");
        // Counting splits on "Bought": "a: Bought\nb: Bought\n" splits into three parts, giving 2,
        // so 9 means all nine rows read Bought.
        assertEquals(9, rows(shop()).split("Bought").length - 1);
        assertTrue(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Profile));
        assertTrue(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Syncing));
    }
}
