/*
 * Picks a look on the drawer's night mode screen and checks the stored theme and whether the app
 * restarts. background() resolves the Color_Background theme attribute of an activity, so two
 * screens can be compared by colour. Screens and rows are found by their visible text through the
 * OptionsScreens helpers.
 */
package fensano.application.nursing.navigation.options;

import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import app.format.WidgetUtils;
import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class NightModeSelectionActivityTest extends AppTest {

    private static int background(Activity activity) {
        return WidgetUtils.resolveThemeColor(R.attr.Color_Background, activity);
    }

    /** "Night" from the drawer is stored, the app restarts, and the new main screen is dark and labelled so. */
    @Test
    public void nightModeRestartsTheAppDark() throws Exception {
        Activity main = mainScreen();
        Activity night = next(click(main, "Night mode"));
        click(night, "Night");
        assertEquals(AppSettings.THEME_ONE, AppSettings.getInstance().getInt("Theme"));
        // Both the picker and the main screen finish so the app can restart in the new theme.
        assertTrue(night.isFinishing() && main.isFinishing());

        // afterFinishing returns the restart intent, and the new main screen is built from it.
        Intent restart = afterFinishing();
        Activity dark = mainScreen(restart);
        // A different background colour shows that the dark theme was applied.
        assertNotEquals(background(main), background(dark));
        // The chosen mode is shown in NotificationView, a sibling of the "Night mode" label under
        // the same parent view.
        assertEquals("Night", ((TextView) ((android.view.View) find(dark.getWindow().getDecorView(), "Night mode").getParent())
                .findViewById(R.id.NotificationView)).getText().toString());
    }

    /** A choice that keeps the day look (Day while the system is in day mode) is stored without a restart. */
    @Test
    public void sameLookDoesNotRestart() {
        Activity main = mainScreen();
        click(next(click(main, "Night mode")), "Day");
        assertEquals(AppSettings.THEME_TWO, AppSettings.getInstance().getInt("Theme"));
        // Day keeps the current look while the system is in day mode, so the main screen stays
        // open.
        assertFalse(main.isFinishing());
    }
}
