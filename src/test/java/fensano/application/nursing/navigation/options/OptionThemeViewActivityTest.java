/*
 * Changes view options and checks the stored settings and how the main screen reacts. A new
 * MenuSectionBuilder reads which sections the settings leave visible. The first test finishes the
 * view screen and returns to the main screen to check the section selector and nursing buttons.
 * The second starts on Pumping and hides sections one by one.
 */
package fensano.application.nursing.navigation.options;

import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.menubar.MenuSectionBuilder;

public class OptionThemeViewActivityTest extends AppTest {

    /** Section selector style, shown sections, nursing buttons and age format are stored, and the main screen follows. */
    @Test
    public void viewOptionsChangeTheMainScreen() {
        Activity main = mainScreen();
        Activity view = next(click(options(main), "View"));
        click(view, "Drop-down list");
        click(view, "Pumping");
        click(view, "Nursing only");
        click(view, "weeks");
        assertEquals(AppSettings.OPTION_TWO, AppSettings.getInstance().getInt("AddOnMode"));
        assertEquals(AppSettings.FORMAT_ONE, AppSettings.getInstance().getInt("Key_AgeFormat"));
        // The click on "Pumping" above hid that section.
        assertFalse(new MenuSectionBuilder().getSections().contains(SessionType.Pumping));

        view.finish();
        destroyFinished();
        // The view screen is finished and destroyed before returning, so the main screen resumes
        // with the new settings.
        returnTo(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.SessionSelectionDropdownWidget).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.SessionSelectionButtonsWidget).getVisibility());
        // With "Nursing only" chosen, the button panel has no Bottle button.
        assertNull(find(main.findViewById(R.id.ButtonPanel), "Bottle"));
    }

    /** Hiding the current section moves the main screen to the first one left; the last section cannot be hidden. */
    @Test
    public void hiddenSectionsKeepOneAndMoveTheCurrent() {
        // The main screen opens on Pumping, passed as the SessionType ordinal in the "SessionType"
        // extra.
        Activity view = next(click(options(mainScreen(new Intent().putExtra("SessionType", SessionType.Pumping.ordinal()))), "View"));
        click(view, "Pumping");
        // Hiding the current section moves the main screen to Nursing, the first section left.
        assertEquals(SessionType.Nursing, SessionManager.getInstance().getSessionType());
        // Temperature is clicked last, when it is the only section still shown.
        for (String section : new String[]{"Breastfeeding", "Sleeping", "Events", "Growth", "Temperature"}) click(view, section);
        // The list holds only Temperature, so the last click did not hide it.
        assertEquals("[" + SessionType.Temperature + "]", new MenuSectionBuilder().getSections().toString());
        assertTrue(AppSettings.getInstance().getBoolean("ShowTemperature"));
        // The Temperature checkbox also stays checked.
        assertTrue(((CheckBox) ((View) find(view.getWindow().getDecorView(), "Temperature").getParent()).findViewById(R.id.Checkbox)).isChecked());
    }
}
