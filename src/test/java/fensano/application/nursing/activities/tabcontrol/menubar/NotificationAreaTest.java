/*
 * Tests the main screen's notification area. The review hint is shown or hidden by the
 * ReviewNextRemember time and the ShowReviewPart flag in AppSettings, and the translation hint
 * appears for a French default locale. Locale.setDefault changes the whole JVM, so the locale read
 * when the test object is built is put back after each test.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.settings.AppSettings;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.MainScreenTest;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

public class NotificationAreaTest extends AppTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600000L;
    /**
     * JUnit builds a new instance for each test, so this holds the locale as it was before that
     * test.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void rateHintComesBackAWeekAfterLater() {
        // A reminder time one day in the past makes the review hint due when the screen opens.
        AppSettings.getInstance().setLong("ReviewNextRemember", System.currentTimeMillis() - DAY, false);
        TabControlActivity main = MainScreenTest.open(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ReviewPart).getVisibility());
        main.findViewById(R.id.Button_Remember_Later).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ReviewPart).getVisibility());
        long next = AppSettings.getInstance().getLong("ReviewNextRemember") - System.currentTimeMillis();
        // "Later" sets the next reminder to now plus seven days; the lower bound leaves 60000 ms
        // for the time between the click and this read.
        assertTrue(next > 7 * DAY - 60000 && next <= 7 * DAY);
        // A freshly opened screen keeps the hint hidden because its time is now a week ahead.
        assertEquals(View.GONE, MainScreenTest.open(new Intent()).findViewById(R.id.ReviewPart).getVisibility());

        AppSettings.getInstance().setLong("ReviewNextRemember", System.currentTimeMillis() - DAY, false);
        main = MainScreenTest.open(new Intent());
        main.findViewById(R.id.Button_Review).performClick();
        assertEquals("market://details?id=fensano.application.nursing", shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping review starts the store intent and turns the hint off for good through
        // ShowReviewPart.
        assertFalse(AppSettings.getInstance().getBoolean("ShowReviewPart"));
    }

    @Test
    public void translationHintForADeviceLanguageBeingTranslated() {
        Locale.setDefault(Locale.FRENCH);
        // Uses the first profile and its first event type, and stores 20 entries a minute apart
        // before the screen opens.
        long child = DatabaseRegistry.getInstance().getDatabase().getFirstProfile(false).getEntryId();
        long bath = CommentEventTable.getInstance().getEventTypes(child).get(0).getId();
        for (int i = 0; i < 20; i++) {
            CommentEventTable.getInstance().saveEntry(new EventEntry(-1, child, new Date(System.currentTimeMillis() - i * 60000), bath, 0), true);
        }
        TabControlActivity main = MainScreenTest.open(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ShowLanguagePart).getVisibility());
        // With the language hint showing, the review hint is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ReviewPart).getVisibility());
        // The hint's text names the device language as Locale gives it.
        assertTrue(((TextView) main.findViewById(R.id.LanguageText)).getText().toString().contains(Locale.FRENCH.getDisplayLanguage()));
        main.findViewById(R.id.Language_Button_Yes).performClick();
        // Accepting starts an intent whose data ends with the language code, and ShowLanguage is
        // turned off.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("fr"));
        assertFalse(AppSettings.getInstance().getBoolean("ShowLanguage"));
    }
}
