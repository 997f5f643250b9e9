/*
 * Changes settings on the general options screen and checks both the stored value and its effect:
 * a running sleep ended when nursing starts, a restart in German, and a restart when analytics is
 * turned off. Screens are reached by clicking visible text with the OptionsScreens helpers, and
 * restarts are followed through afterFinishing().
 */
package fensano.application.nursing.navigation.options;

import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import app.entry.EntryCategory;
import app.entry.EntryType;
import app.settings.AppSettings;
import app.tracking.DataHandlerBase;
import app.tracking.DataHub;
import data.BackgroundTask;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.SessionManager;

public class OptionGeneralActivityTest extends AppTest {

    /** "Stop sleeping when nursing starts" is stored, and the main screen's nursing button then ends a running sleep. */
    @Test
    public void generalSettingIsReadByTheMainScreen() {
        Activity main = mainScreen();
        long profile = SessionManager.getInstance().getProfileId();
        DataHandlerBase sleeping = DataHub.getInstance().getHandler(EntryCategory.Sleeping);
        // A sleep that began ten minutes ago (600_000 ms) is running for the current child, so
        // there is one to stop.
        sleeping.start(new Date(System.currentTimeMillis() - 600_000), EntryType.Sleeping, profile);

        click(next(click(options(main), "General")), "Stop sleeping when nursing starts");
        assertTrue(AppSettings.getInstance().getBoolean("StopSleepingIfNursing"));

        // Starting nursing from the main screen runs in the background; awaitIdle waits up to 5000
        // ms so the handlers are read afterwards.
        leftButton(main).performClick();
        BackgroundTask.awaitIdle(5000);
        // The running sleep has ended and a food entry is now running.
        assertNull(sleeping.getEntry(profile));
        assertNotNull(DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(profile));
    }

    /** Picking another language in the general options stores it and restarts the app in it. */
    @Test
    public void languageIsStoredAndTheAppRestartsInIt() throws Exception {
        Activity main = mainScreen();
        Activity general = next(click(options(main), "General"));
        click(general, "English");
        // The "English" row opens a language dialog; picking Deutsch stores "de".
        pickInDialog("Deutsch");
        assertEquals("de", AppSettings.getInstance().getString(AppSettings.ACTIVE_LANGUAGE_KEY));
        // Both screens finish so the app can come back in the new language.
        assertTrue(main.isFinishing() && general.isFinishing());

        Intent restart = afterFinishing();
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(ApplicationInititalizeActivity.class, restart).setup().get();
        // The screen that the initialize activity starts next has German as its locale.
        assertEquals("de", next(again).getResources().getConfiguration().locale.getLanguage());
    }

    /** Analytics consent: switching it on is stored; switching it off again restarts the app. */
    @Test
    public void analyticsOffRestartsTheApp() throws Exception {
        Activity main = mainScreen();
        Activity general = next(click(options(main), "General"));
        click(general, "Send anonymous usage statistics");
        assertTrue(AppSettings.getInstance().getBoolean("UseGoogleAnalytics"));
        // Switching analytics on keeps the main screen open; only switching it off restarts.
        assertFalse(main.isFinishing());

        click(general, "Send anonymous usage statistics");
        assertFalse(AppSettings.getInstance().getBoolean("UseGoogleAnalytics"));
        assertTrue(main.isFinishing());
        // Switching off finishes the main screen and leaves a restart intent behind.
        assertNotNull(afterFinishing());
    }
}
