/*
 * Checks that the pumping handler keeps one running session for both breasts. Starting the second
 * side merges into that session. Stopping one side leaves the other running from its own start
 * time, and stopping both stores a single composite that holds two entries.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.data.PumpingSession;
import app.data.tracking.PumpingCompositeRepository;
import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import fensano.application.nursing.AppTest;

public class PumpingHandlerTest extends AppTest {

    @Test
    public void sidesRunAndStopApartInOneSession() {
        long profile = DataHub.getInstance().getCurrentProfileId();
        PumpingHandler pumping = (PumpingHandler) DataHub.getInstance().getHandler(EntryCategory.Pumping);
        long now = System.currentTimeMillis();
        // Left starts 20 × 60000 = 1,200,000 ms before now and right 600,000 ms before now, so the
        // merged session must report the earlier left start as its time.
        Date left = new Date(now - 20 * 60000), right = new Date(now - 10 * 60000);

        pumping.start(left, EntryType.Pumping_Left, profile);
        PumpingSession running = (PumpingSession) pumping.getEntry(profile);
        assertEquals(EntryType.Pumping_Left, running.getBreastType());
        pumping.start(right, EntryType.Pumping_Right, profile);
        running = (PumpingSession) pumping.getEntry(profile);
        assertEquals(EntryType.Pumping_Both, running.getBreastType());
        assertEquals(left, running.getTime());

        // The test expects -1 at index 1 of the returned ids while the right side is still
        // running, and -1 at index 0 when the right side stops.
        List<Long> ids = pumping.stopPumping(EntryType.Pumping_Left, profile);
        assertEquals(-1L, (long) ids.get(1));
        running = (PumpingSession) pumping.getEntry(profile);
        assertEquals(EntryType.Pumping_Right, running.getBreastType());
        assertEquals(right, running.getTime());
        ids = pumping.stopPumping(EntryType.Pumping_Right, profile);
        assertEquals(-1L, (long) ids.get(0));
        assertNull(pumping.getEntry(profile));

        // After both stops nothing is running, and the repository holds exactly one composite
        // whose first time is the left start.
        List<CompositeEntry> sessions = PumpingCompositeRepository.getInstance().getComposites(profile);
        assertEquals(1, sessions.size());
        assertEquals(2, sessions.get(0).getEntries().size());
        assertEquals(left, sessions.get(0).getFirstTime());
    }
}
