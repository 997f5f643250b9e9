/*
 * Checks the All section's day page: its panel carries every kind's buttons, and its list shows
 * the nursing stored from the feeding page. A nursing started there updates the panel and the
 * list, and the running row's time moves with the one-second tick.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;

import fensano.application.nursing.R;

import fensano.application.nursing.SessionListener.SessionType;

public class DayViewFragmentTest extends PageTest {

    @Test
    public void allSectionShowsEveryKindsButtonsAndListsTheFeedingPagesNursing() throws Exception {
        startMain();
        click(button("Left"));
        // The app reads the wall clock, so a real second must pass for the nursing to have a
        // duration.
        Thread.sleep(1100);
        click(button("Stop"));

        section(SessionType.All);
        String panel = text(buttons());
        for (String label : new String[]{"Left", "Bottle", "Sleeping", "Crying", "Pumping both", "Temperature", "Wet diaper"}) {
            // The trailing line break makes each label match a whole line, not the start of a
            // longer one.
            assertTrue(label + " in " + panel, panel.contains(label + "\n"));
        }
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("Left\n0:0"));

        // Its nursing button runs the same timer: the panel follows it, the running row goes on top.
        click(button("Right"));
        assertTrue(text(buttons()).startsWith("Stop\nPause\n"));
        assertEquals(2, rows());
        assertTrue(row(0), row(0).contains("Right\n"));

        // The running row's time follows the one-second tick.
        Thread.sleep(1100);
        // The real sleep moves the wall clock; idleFor then runs the tick held by the paused main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ListView list = page().findViewById(R.id.ItemsListView);
        String running = text(list.getChildAt(0));
        // After more than a second the running row no longer reads 0 s.
        assertTrue(running, running.contains("Right\n") && !running.contains("Right\n0 s"));
    }
}
