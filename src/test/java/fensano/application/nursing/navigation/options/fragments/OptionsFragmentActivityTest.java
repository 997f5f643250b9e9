/*
 * Drives the theme options screens and checks that each change is written to AppSettings, read
 * back through ThemeColors and shown at once on screens already open, including the main screen.
 * Colours are chosen with pickColor, which touches the picker's wheel and confirms. turned and the
 * recreate calls rebuild screens as a rotation would, to check that picks still reach the right
 * setting afterwards. A colour preset and then a custom colour for one entry type are checked in
 * that order, and the custom pick must override the preset.
 */
package fensano.application.nursing.navigation.options.fragments;

import static app.transfer.Screens.back;
import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.entry.EntryType;
import app.settings.AppSettings;
import app.ui.ThemeColors;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class OptionsFragmentActivityTest extends AppTest {

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Picks a colour on the picker's wheel as a finger would and confirms it. */
    static void pickColor(Activity picker) {
        View wheel = picker.findViewById(R.id.ColorPickerView);
        long now = SystemClock.uptimeMillis();
        // The same value is used for both coordinates, so on a 400-pixel-wide wheel the touch
        // lands at (100, 100); only a down event is sent before OK is clicked.
        float x = wheel.getWidth() / 4f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, x, 0));
        picker.findViewById(R.id.Button_OK).performClick();
        idle();
    }

    /** The day button style and the day primary colour are set in the theme options; open screens recolour. */
    @Test
    public void buttonStyleAndPrimaryColourRecolourTheScreens() {
        Activity main = mainScreen();
        // Read before the style change, so the end of the test can show that the left button's
        // text colour moved.
        int before = leftButton(main).getCurrentTextColor();
        Activity theme = next(click(options(main), "Theme"));
        // The grey border button must set the day button style to STYLE_THREE.
        theme.findViewById(R.id.Button_Border_Gray).performClick();
        idle();
        assertEquals(AppSettings.STYLE_THREE, AppSettings.getInstance().getInt("ButtonStyle_Day"));

        Activity colors = next(click(theme, "Primary colour"));
        click(colors.findViewById(R.id.ColorPanel), "Primary colour");
        Activity picker = next(colors);
        // Read before the pick, so a pick that leaves the accent as it was fails the test.
        int old = ThemeColors.getInstance().getAccentColor();
        pickColor(picker);
        back(colors, picker);
        int color = ThemeColors.getInstance().getAccentColor();
        assertNotEquals(old, color);
        assertEquals(ThemeColors.toHex(color), AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_KEY));
        // Both screens stayed open during the pick and must already show the new colour on their
        // ViewLayout.
        assertEquals(color, background(colors, R.id.ViewLayout));
        assertEquals(color, background(theme, R.id.ViewLayout));

        returnTo(main);
        assertEquals(color, background(main, R.id.MenuLayout));
        assertNotEquals(before, leftButton(main).getCurrentTextColor());
        // With the new style, the left button's text takes the Color_Function_Button resource
        // colour.
        assertEquals(main.getResources().getColor(R.color.Color_Function_Button), leftButton(main).getCurrentTextColor());
    }

    /** Shows the screen that the given one started, and turns it. */
    private static Activity turned(Activity from) {
        // setup runs the started screen until it is resumed and recreate rebuilds it; get then
        // returns the rebuilt instance.
        ActivityController<Activity> screen = controller(from).setup();
        screen.recreate();
        return screen.get();
    }

    /** After the theme screens turn, the day primary colour and a custom colour are still picked. */
    @Test
    public void dayPrimaryAndCustomColourArePickedAfterTheScreensTurn() {
        Activity options = options(mainScreen());
        ActivityController<Activity> theme = controller(click(options, "Theme")).setup();
        ((ViewPager) theme.get().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        theme.recreate();
        // The night primary colour is kept to show that a day pick made after the rotations leaves
        // the night key unchanged.
        String night = AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_NIGHT_KEY);
        Activity colors = turned(click(theme.get(), "Primary colour"));
        click(colors.findViewById(R.id.ColorPanel), "Primary colour");
        Activity picker = next(colors);
        pickColor(picker);
        back(colors, picker);
        assertEquals(ThemeColors.toHex(ThemeColors.getInstance().getAccentColor()), AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_KEY));
        assertEquals(night, AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_NIGHT_KEY));

        // The label contains a line break and must be matched with it.
        Activity buttons = turned(click(theme.get(), "Custom\ncolours"));
        picker = next(click(buttons, "Nursing left"));
        pickColor(picker);
        back(buttons, picker);
        assertEquals(ThemeColors.toHex(ThemeColors.getInstance().getColor(EntryType.Nursing_Left)), AppSettings.getInstance().getString(AppSettings.COLOR_NURSING_LEFT_KEY));
    }

    private static int fill(TextView button) {
        // The button's background must currently show a ShapeDrawable, and its paint colour is the
        // fill being compared.
        return ((ShapeDrawable) button.getBackground().getCurrent()).getPaint().getColor();
    }

    /** A colour preset, then a custom colour for one entry type; the main screen's button takes the colour. */
    @Test
    public void entryTypeColourFromPresetAndCustom() {
        Activity main = mainScreen();
        Activity theme = next(click(options(main), "Theme"));
        ((ViewGroup) theme.findViewById(R.id.DefaulColorPanel)).getChildAt(1).findViewById(R.id.IconView).performClick();
        assertEquals("#DB4537", AppSettings.getInstance().getString(AppSettings.COLOR_NURSING_LEFT_KEY));

        Activity buttons = next(click(theme, "Custom\ncolours"));
        Activity picker = next(click(buttons, "Nursing left"));
        pickColor(picker);
        back(buttons, picker);
        int color = ThemeColors.getInstance().getColor(EntryType.Nursing_Left);
        // The custom pick must differ from the preset, so the setting shows which of the two came
        // last.
        assertNotEquals("#DB4537", ThemeColors.toHex(color));
        assertEquals(ThemeColors.toHex(color), AppSettings.getInstance().getString(AppSettings.COLOR_NURSING_LEFT_KEY));

        // Both option screens are finished and destroyed before the main screen is shown again,
        // where the left button's fill must equal the custom colour.
        buttons.finish();
        back(theme, buttons);
        theme.finish();
        destroyFinished();
        returnTo(main);
        assertEquals(color, fill(leftButton(main)));
    }
}
