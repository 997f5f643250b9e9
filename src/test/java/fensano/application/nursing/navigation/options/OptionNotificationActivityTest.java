/*
 * Sets status notifications per child, kind and running or stopped state on the status bar options
 * screen, and reads the stored ints back. stored() builds the key with notificationKey from kind,
 * state and profile id. The test adds a second child Ben, sets the first child's stopped pumping
 * to Never, switches to Ben and applies All on the lock screen, then checks that the first child's
 * value is unchanged.
 */
package fensano.application.nursing.navigation.options;

import static app.transfer.Screens.back;
import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import app.entry.EntryCategory;
import app.settings.AppSettings;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

public class OptionNotificationActivityTest extends AppTest {

    private static int stored(EntryCategory kind, boolean running, long profile) {
        return AppSettings.getInstance().getInt(AppSettings.getInstance().notificationKey(kind, running, profile));
    }

    /** Per child and kind, the running/stopped status notification is set to never, status bar or lock screen. */
    @Test
    public void statusNotificationIsStoredPerChildAndKind() {
        Activity main = mainScreen();
        long first = SessionManager.getInstance().getProfileId();
        // Ben is saved straight to the database; -1 asks for a new profile row.
        long ben = DatabaseRegistry.getInstance().getDatabase().saveProfile(-1, "Ben", System.currentTimeMillis(), 1, 1, true, true);
        Activity status = next(click(options(main), "Status bar"));

        // The second row of the content panel holds pumping.
        ViewGroup pumping = (ViewGroup) ((ViewGroup) status.findViewById(R.id.ContentPanel)).getChildAt(1);
        pumping.findViewById(R.id.StoppedPanel).performClick();
        Activity picker = next(status);
        pickInDialog("Never");
        // back() returns from the picker to the status screen before the value is checked.
        back(status, picker);
        // Never is stored as 2.
        assertEquals(2, stored(EntryCategory.Pumping, false, first));
        // The row is looked up again instead of reusing the earlier reference, and must now read
        // Never.
        pumping = (ViewGroup) ((ViewGroup) status.findViewById(R.id.ContentPanel)).getChildAt(1);
        assertEquals("Never", ((TextView) pumping.findViewById(R.id.StoppedStatus)).getText().toString());

        // One tap on the profile button moves the screen to Ben.
        status.findViewById(R.id.ProfileButton).performClick();
        assertEquals("Ben", ((TextView) status.findViewById(R.id.ProfileButton)).getText().toString());
        // "All\nLock screen" is the visible text of a control with two lines; it applies to all of
        // Ben's kinds at once.
        click(status, "All\nLock screen");
        for (EntryCategory kind : new EntryCategory[]{EntryCategory.Food, EntryCategory.Pumping, EntryCategory.Sleeping}) {
            // Lock screen is stored as 0 for every kind, running and stopped alike.
            assertEquals(0, stored(kind, true, ben));
            assertEquals(0, stored(kind, false, ben));
        }
        // Ben's change leaves the first child's Never (2) in place.
        assertEquals(2, stored(EntryCategory.Pumping, false, first));
        // A stored 0 counts as a notification that is shown.
        assertTrue(AppSettings.getInstance().isNotificationShown(EntryCategory.Sleeping, false, ben));
    }
}
