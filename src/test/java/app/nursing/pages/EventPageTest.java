/*
 * Checks that an event button unlocked through its upgrade screen stores a tapped event, lists it
 * and shows its count on the button, and that the count is still there after switching to another
 * section and back.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.billing.activities.UpgradeEventActivity;

public class EventPageTest extends PageTest {

    @Test
    public void eventTapBehindItsGateIsStoredAndCounted() throws Exception {
        startMain();
        section(SessionType.Event);
        unlock("Wet diaper", UpgradeEventActivity.class);
        assertEquals(0, rows());

        click(button("Wet diaper"));
        // The button shows today's count of its event below the label.
        assertTrue(text(buttons()), text(buttons()).contains("Wet diaper\n(1 today)\n"));
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("Wet diaper\n"));

        section(SessionType.Sleeping);
        section(SessionType.Event);
        assertTrue(text(buttons()), text(buttons()).contains("Wet diaper\n(1 today)\n"));
    }
}
