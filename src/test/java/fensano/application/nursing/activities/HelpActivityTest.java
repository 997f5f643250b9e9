/*
 * Builds the help screen under a chosen default locale, then checks which link rows its menu shows
 * and what each row opens, reading the started intents from the application's shadow.
 */
package fensano.application.nursing.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class HelpActivityTest extends AppTest {

    /**
     * Captured when JUnit creates the test instance, before any test changes the default, and put
     * back after each test so later tests keep the original locale.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private static ViewGroup menu(Locale device) {
        // Set before the screen is built so its setup sees this locale.
        Locale.setDefault(device);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        return help.findViewById(R.id.MenuLayout);
    }

    @Test
    public void supportAndBetaLinksWithoutSubscriptionOrTranslation() {
        ViewGroup menu = menu(Locale.ENGLISH);
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        menu.getChildAt(1).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("testing"));
    }

    @Test
    public void translationHelpForALanguageStillBeingTranslated() {
        ViewGroup menu = menu(Locale.FRENCH);
        // French gets two rows more than English: a page for that language's translation and a
        // mail offering help with it.
        assertEquals(4, menu.getChildCount());
        menu.getChildAt(2).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getDataString().endsWith("fr"));
        menu.getChildAt(3).performClick();
        // The mail intent is wrapped in a chooser and read back from its EXTRA_INTENT extra; its
        // text ends with the page link opened just before.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(page.getDataString()));
    }
}
