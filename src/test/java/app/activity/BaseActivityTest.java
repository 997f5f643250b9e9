/*
 * Checks that the shared base activity applies stored settings when a screen is created. The first
 * test stores a theme and a language before building a screen, then reads both back from the
 * screen. The second test registers a light sensor and sends a dark reading to the main screen. It
 * then picks the automatic night mode through the options menu and follows the restart the app
 * schedules until the main screen is built again with the night style.
 */
package app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.HelpActivity;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.navigation.options.NightModeSelectionActivity;
import fensano.application.nursing.navigation.options.OptionsScreens;

public class BaseActivityTest extends AppTest {

    /**
     * Reads, through the Robolectric shadow, the theme resource id that the activity was given, so
     * tests can compare it with style constants.
     */
    private static int theme(Activity activity) {
        return shadowOf(activity).callGetThemeResId();
    }

    @Test
    public void storedThemeAndLanguageOnTheFirstScreen() {
        // Both settings are written before the activity is built, because they are only read while
        // the activity is created.
        AppSettings.getInstance().setInt("Theme", AppSettings.THEME_ONE, false);
        AppSettings.getInstance().setString(AppSettings.ACTIVE_LANGUAGE_KEY, "de", false);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        assertEquals(R.style.MyApplication_Dark, theme(help));
        assertEquals("de", help.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void darkRoomTurnsTheAutomaticThemeToNightAfterARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a registered light sensor the sensor manager has none to offer, and no reading
        // could reach the app's listener.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);

        ActivityController<TabControlActivity> main = openMain(new Intent());
        assertEquals(R.style.MyApplication, theme(main.get()));
        // A light value of 2 lux counts as a dark room; the reading is sent while the main screen
        // is resumed so that its listener receives it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {2f}).build());

        // Opens the side menu and clicks its second entry, which must start the night mode screen;
        // that start is then taken from the shadow.
        main.get().findViewById(R.id.Button_OpenLeftMenu).performClick();
        ((ViewGroup) main.get().findViewById(R.id.MenuBodyLayout)).getChildAt(1).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused before the next screen is built, matching a real screen
        // change.
        main.pause();
        ActivityController<NightModeSelectionActivity> night = Robolectric.buildActivity(NightModeSelectionActivity.class, next).setup();
        // The system reports no night mode (Robolectric sets one on each activity it builds).
        Configuration system = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        // Only the night bits of uiMode are cleared and set to undefined; the other uiMode bits
        // stay as they were.
        system.uiMode = (system.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_UNDEFINED;
        ((ViewGroup) night.get().findViewById(R.id.MenuLayout)).getChildAt(0).performClick();
        // Choosing the first option must finish the main screen so the app can restart with the
        // new theme.
        assertTrue(main.get().isFinishing());
        night.pause().stop().destroy();
        main.stop().destroy();

        // The restart intent must target the initialize screen; that screen then starts the main
        // screen, and the test builds that next screen itself.
        Intent restart = OptionsScreens.nextStartedByApp(20);
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(ApplicationInititalizeActivity.class, restart).setup().get();
        TabControlActivity again = Robolectric.buildActivity(TabControlActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The rebuilt main screen gets the dark style because of the earlier dark reading.
        assertEquals(R.style.MyApplication_Dark, theme(again));
    }
}
