/*
 * Drives the Food data handler directly, without screens. A nursing timer for one of two profiles
 * is started, paused, resumed and stopped, and a bottle timer stores its item, unit and amount.
 * Finished timers are checked in FoodCompositeRepository, where a stop leaves one composite
 * session holding its parts.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.data.SessionEntry;
import app.data.tracking.FoodCompositeRepository;
import app.data.tracking.MainDatabase;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.Picture;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;

public class FoodDataHandlerTest extends AppTest {

    @Test
    public void nursingTimerStartPauseResumeStopStoresOneFeeding() {
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        // Two profiles, so the checks can show that the running session and the stored composites
        // belong to one profile only.
        long profile = database.saveProfile(-1, "Ann", new Date().getTime(), 0, 1, true, true);
        long other = database.saveProfile(-1, "Ben", new Date().getTime(), 1, 0, true, true);
        DataHandlerBase food = DataHub.getInstance().getHandler(EntryCategory.Food);
        final List<Long> changed = new ArrayList<>();
        // The listener records each profile whose Food data changed; settle lets the notification
        // arrive before the check.
        DataHub.getInstance().addListener(new DataListener() {
            public void onReload() { }
            public void onDataChanged(Long profileId, EntryCategory dataType) {
                if (dataType == EntryCategory.Food) changed.add(profileId);
            }
            public void onProfileChanged(Picture profile) { }
            public void onUpdate() { }
        });
        long now = System.currentTimeMillis();
        // The start is 30 minutes back and the resume 10 minutes back, so both parts lie in the
        // past.
        Date start = new Date(now - 30 * 60000);

        food.start(start, EntryType.Nursing_Left, profile);
        settle();
        assertTrue(changed.contains(profile));
        food.pause(profile);
        assertTrue(food.getEntry(profile).isPaused());
        Date resumed = new Date(now - 10 * 60000);
        // Starting the same side on a paused entry resumes it: the running entry takes the resume
        // time, while the session keeps the first start.
        food.start(resumed, EntryType.Nursing_Left, profile);
        // The database is closed before the reads below, which must still return the running
        // entry.
        database.closeDatabase();
        SessionEntry running = food.getEntry(profile);
        assertEquals(resumed, running.getTime());
        assertEquals(EntryType.Nursing_Left, running.getBreastType());
        assertNotNull(food.getResultMap(profile).getSession());
        assertNull(food.getResultMap(other).getSession());
        // Stop files the paused and resumed timer as one composite of two Nursing_Left parts,
        // whose first time is the original start.
        food.stop(profile);

        assertNull(food.getEntry(profile));
        List<CompositeEntry> sessions = FoodCompositeRepository.getInstance().getComposites(profile);
        assertEquals(1, sessions.size());
        List<Entry> parts = sessions.get(0).getEntries();
        assertEquals(2, parts.size());
        assertEquals(start, sessions.get(0).getFirstTime());
        for (Entry part : parts) assertEquals(EntryType.Nursing_Left, part.getType());
        assertTrue(FoodCompositeRepository.getInstance().getComposites(other).isEmpty());
    }

    @Test
    public void bottleTimerStoresItsItemUnitAndAmount() {
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDataHandler food = (FoodDataHandler) DataHub.getInstance().getHandler(EntryCategory.Food);
        Date start = new Date(System.currentTimeMillis() - 15 * 60000);
        food.startFood(start, EntryType.Feeding_Formula, 120, "Formula", "ml", profile);
        // Stopped straight away; the stored entry keeps 120 ml of Formula and the start time 15
        // minutes back.
        food.stopFood(profile);

        assertNull(food.getEntry(profile));
        FeedingEntry bottle = (FeedingEntry) FoodCompositeRepository.getInstance().getComposites(profile).get(0).getEntries().get(0);
        assertEquals(EntryType.Feeding_Formula, bottle.getType());
        assertEquals(start, bottle.getFirstTime());
        assertEquals("Formula", bottle.getFeedingItem().getName());
        assertEquals("ml", bottle.getFeedingUnit().getName());
        assertEquals(120, bottle.getAmount(), 0);
    }
}
