/*
 * Checks that the change-log check after an update runs its one-time chores and records the new
 * version. The test stores an older change-log number, runs the check, and then expects three more
 * scheduled alarms, the old-colors flag, the night primary color and the stored version. After
 * that no further upgrade is needed.
 */
package app.data.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.AlarmManager;
import android.content.Context;

import app.settings.AppSettings;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.MyApplication;

public class VersionUpdaterTest extends AppTest {

    @Test
    public void changeLogCheckAfterAnUpdateRunsTheChoresOnce() {
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        AppSettings settings = AppSettings.getInstance();
        // An older change-log number makes the check find pending chores; the night theme setting
        // is stored before the check runs.
        settings.setInt("ChangeLog", 45, false);
        settings.setInt("ThemeNight", 1, false);
        AlarmManager alarms = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // Existing alarms are counted first, so the later check counts only the alarms the chores
        // add.
        int before = shadowOf(alarms).getScheduledAlarms().size();

        assertTrue(database.needsChangeLogUpgrade());
        database.checkChangeLog();

        assertEquals(before + 3, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(settings.getBoolean(AppSettings.ADD_OLD_COLORS_KEY));
        // Normalizes the stored color by upper-casing it and dropping an opaque alpha, so
        // #ff424242 compares as #424242.
        assertEquals("#424242", settings.getString(AppSettings.COLOR_PRIMARY_NIGHT_KEY).toUpperCase().replace("#FF", "#"));
        RowCursor stored = database.query("Select Value FROM Config WHERE Key='ChangeLog'");
        stored.moveToNext();
        // The stored value must be 79, and a second check must report nothing pending.
        assertEquals("79", stored.getString("Value"));
        assertFalse(database.needsChangeLogUpgrade());
    }
}
