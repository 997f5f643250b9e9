/*
 * Robolectric test of analytics consent. logged counts rows of the Log table with a given text,
 * and firebase returns the FirebaseAnalytics instance of the test application.
 */
package analytics;

import static app.license.Store.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.tracking.RowCursor;
import app.entry.EntryType;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.OptionsScreens;

public class AnalyticsTrackerTest extends AppTest {

    private static FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    private static int logged(String text) {
        // The text is bound as a query argument, and rows are counted by walking the cursor.
        RowCursor cursor = DatabaseRegistry.getInstance().getDatabase().queryWithArgs("SELECT Id FROM Log WHERE Text = ?", new String[]{text});
        int count = 0;
        while (cursor.moveToNext()) count++;
        return count;
    }

    /**
     * Without the user's consent a purchase tap is only logged to the database; once the
     * general options allow usage statistics the user properties (licence state included) and the
     * same event reach Firebase too.
     */
    @Test
    public void eventsReachFirebaseOnlyWithConsent() throws Exception {
        Activity main = OptionsScreens.mainScreen();
        settle();
        // Opens the upgrade screen for the feeding add-on before any consent is given.
        Activity upgrade = upgrade(EntryType.Feeding_Food);
        click(upgrade.findViewById(R.id.Button_Upgrade_AddOn));
        assertEquals(1, logged("nursing_purchase_one_time-"));
        assertTrue(firebase().getLoggedEvents().isEmpty());
        assertTrue(firebase().getUserProperties().isEmpty());

        // Opens the options from the main screen, enters General, moves to the next screen and
        // taps the usage statistics entry.
        OptionsScreens.click(OptionsScreens.next(OptionsScreens.click(OptionsScreens.options(main), "General")), "Send anonymous usage statistics");
        settle();
        assertTrue(firebase().isCollectionEnabled());
        // The properties are expected as soon as consent is on, before any further event.
        assertEquals("NoPurchase", firebase().getUserProperties().get("nursing_purchase_mode"));
        assertEquals("NotStarted - NoPurchase", firebase().getUserProperties().get("nursing_trial_mode"));
        click(upgrade.findViewById(R.id.Button_Upgrade_AddOn));
        assertTrue(firebase().getLoggedEvents().contains("nursing_purchase_one_time"));
        // With consent, the event is also written to the Log table with an "Analytics - " prefix.
        assertEquals(1, logged("Analytics - nursing_purchase_one_time"));
    }
}
