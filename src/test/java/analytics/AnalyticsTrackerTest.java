package analytics;

import static app.license.Store.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.data.tracking.RowCursor;
import app.entry.EntryType;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.OptionsScreens;

public class AnalyticsTrackerTest extends AppTest {

    private static FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    private static int logged(String text) {
        RowCursor cursor = DatabaseRegistry.getInstance().getDatabase().queryWithArgs("SELECT Id FROM Log WHERE Text = ?", new String[]{text});
        int count = 0;
        while (cursor.moveToNext()) count++;
        return count;
    }

    /**
     * J93: without the user's consent a purchase tap is only logged to the database; once the
     * general options allow usage statistics the user properties (licence state included) and the
     * same event reach Firebase too.
     */
    @Test
    public void eventsReachFirebaseOnlyWithConsent() throws Exception {
        Activity main = OptionsScreens.mainScreen();
        idle();
        Activity upgrade = upgrade(EntryType.Feeding_Food);
        click(upgrade.findViewById(R.id.Button_Upgrade_AddOn));
        assertEquals(1, logged("nursing_purchase_one_time-"));
        assertTrue(firebase().getLoggedEvents().isEmpty());
        assertTrue(firebase().getUserProperties().isEmpty());

        OptionsScreens.click(OptionsScreens.next(OptionsScreens.click(OptionsScreens.options(main), "General")), "Send anonymous usage statistics");
        idle();
        assertTrue(firebase().isCollectionEnabled());
        assertEquals("NoPurchase", firebase().getUserProperties().get("nursing_purchase_mode"));
        assertEquals("NotStarted - NoPurchase", firebase().getUserProperties().get("nursing_trial_mode"));
        click(upgrade.findViewById(R.id.Button_Upgrade_AddOn));
        assertTrue(firebase().getLoggedEvents().contains("nursing_purchase_one_time"));
        assertEquals(1, logged("Analytics - nursing_purchase_one_time"));
    }

    /** Accepting the terms with usage statistics ticked starts analytics at once and reports the new user. */
    @Test
    public void acceptingTheTermsWithStatisticsReportsTheNewUser() throws Exception {
        Activity start = Robolectric.buildActivity(ApplicationInititalizeActivity.class, new Intent()).setup().get();
        Activity tabs = start(shadowOf(start).getNextStartedActivity());
        IntentForResult gate = shadowOf(tabs).getNextStartedActivityForResult();
        Activity check = start(gate.intent);
        IntentForResult eula = shadowOf(check).getNextStartedActivityForResult();
        Activity show = start(eula.intent);
        click(show.findViewById(R.id.GoogleAnalyticsCheckbox));
        click(show.findViewById(R.id.Button_Positive));
        shadowOf(check).receiveResult(eula.intent, shadowOf(show).getResultCode(), null);
        idle();
        assertTrue(firebase().getLoggedEvents().contains("nursing_new_user"));
        assertEquals("1.0 (79)", firebase().getUserProperties().get("nursing_version"));
    }
}
