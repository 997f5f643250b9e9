/*
 * Checks that each kind of entry is written through its own table and read back for the right
 * profile and day. Entries are saved for one profile across food, sleeping, pumping, event,
 * temperature and measurement. They are then read back as sessions, and the test confirms that a
 * second profile and the previous day see nothing. Other tests show that ids from different food
 * tables can be equal, so lookups need the entry type as well as the id. They also show that
 * merging and splitting sessions keeps every entry and every comment.
 */
package app.data.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.EventEntry;
import app.entry.FeedingEntry;
import app.entry.PumpingEntry;
import app.entry.TemperatureEntry;
import app.tracking.DataHub;
import app.tracking.PumpingHandler;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;

public class EntryStoresTest extends AppTest {

    /**
     * Builds a time on a fixed day with seconds and milliseconds cleared, so stored and read Dates
     * compare equal. Calendar is lenient, so at(-24, 0) rolls back to midnight of the previous
     * day.
     */
    private static Date at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Asserts that the category has exactly one session on that day for the profile, naming the
     * category if not, and returns it.
     */
    private static CompositeEntry only(EntryCategory category, long profile, Date day) {
        List<CompositeEntry> sessions = DatabaseRegistry.getInstance().getBaseDatabase(category).getCompositesAt(profile, day);
        assertEquals(category.toString(), 1, sessions.size());
        return sessions.get(0);
    }

    @Test
    public void eachKindIsStoredAndReadBackForItsProfileAndDay() {
        DatabaseRegistry registry = DatabaseRegistry.getInstance();
        MainDatabase database = registry.getDatabase();
        // An id of -1 saves a new profile; the returned id keeps each profile's data separate in
        // the checks below.
        long ann = database.saveProfile(-1, "Ann", at(0, 0).getTime(), 0, 1, true, true);
        long ben = database.saveProfile(-1, "Ben", at(0, 0).getTime(), 1, 0, true, true);

        FoodDatabase.getInstance().addFeeding(-1, ann, at(8, 0), at(8, 15), "Formula", "ml", 120, -1, EntryType.Feeding_Formula, true);
        registry.getEntryDatabase(EntryCategory.Sleeping).saveEntry(new TimedEntry(-1, ann, at(9, 0), at(10, 30), EntryType.Sleeping, -1), true);
        PumpingHandler pumping = (PumpingHandler) DataHub.getInstance().getHandler(EntryCategory.Pumping);
        // Pumping started ten minutes ago, so the stop yields a nonzero duration. Stopping both
        // sides returns two part ids, and the test relies on the first being the left part.
        pumping.start(new Date(System.currentTimeMillis() - 600000), EntryType.Pumping_Both, ann);
        List<Long> ids = pumping.stopPumping(EntryType.Pumping_Both, ann);
        PumpingDatabase.getInstance().updateAmount(ids.get(0), 60);
        PumpingDatabase.getInstance().updateAmount(ids.get(1), 45);
        long bath = CommentEventTable.getInstance().getEventTypes(ann).get(0).getId();
        // This EventEntry comes from the tracking package, unlike the imported entry-package
        // EventEntry read back below. It is saved with value 0 and then updated through setValue.
        long eventId = CommentEventTable.getInstance().saveEntry(new app.data.tracking.EventEntry(-1, ann, at(11, 0), bath, 0), true);
        CommentEventTable.getInstance().setValue(eventId, 2);
        long fever = TemperatureDatabase.getInstance().getEventTypes(ann).get(0).getId();
        long temperatureId = TemperatureDatabase.getInstance().saveEntry(new app.data.tracking.EventEntry(-1, ann, at(12, 0), fever, 0), true);
        TemperatureDatabase.getInstance().setValue(temperatureId, 37.8);
        registry.getEntryDatabase(EntryCategory.Measurement).saveEntry(new MeasurementEntry(-1, ann, at(13, 0), 4.2, null, null), true);

        // Reading at the day's midnight returns that day's sessions; each holds the saved part as
        // its first entry.
        FeedingEntry bottle = (FeedingEntry) only(EntryCategory.Food, ann, at(0, 0)).getEntries().get(0);
        assertEquals("Formula", bottle.getItemName());
        assertEquals("ml", bottle.getFeedingUnit().getName());
        assertEquals(120, bottle.getAmount(), 0);
        assertEquals(at(8, 15), bottle.getLastTime());
        CompositeEntry sleep = only(EntryCategory.Sleeping, ann, at(0, 0));
        assertEquals(at(9, 0), sleep.getFirstTime());
        assertEquals(at(10, 30), sleep.getLastTime());
        List<CompositeEntry> pumpings = registry.getBaseDatabase(EntryCategory.Pumping).getComposites(ann);
        assertEquals(1, pumpings.size());
        CompositeEntry pumped = pumpings.get(0);
        // Parts are summed by side; any part that is not Pumping_Left counts as right.
        double left = 0, right = 0;
        for (app.entry.Entry entry : pumped.getEntries()) {
            if (entry.getType() == EntryType.Pumping_Left) left += ((PumpingEntry) entry).getAmount();
            else right += ((PumpingEntry) entry).getAmount();
        }
        assertEquals(60, left, 0);
        assertEquals(45, right, 0);
        EventEntry event = (EventEntry) only(EntryCategory.Event, ann, at(0, 0)).getEntries().get(0);
        assertEquals(bath, event.getEventType().getId());
        assertEquals(2, event.getValue(), 0);
        TemperatureEntry temperature = (TemperatureEntry) only(EntryCategory.Temperature, ann, at(0, 0)).getEntries().get(0);
        assertEquals(37.8, temperature.getValue(), 0);
        app.entry.MeasurementEntry weight = (app.entry.MeasurementEntry) MeasurementDatabase.getInstance().listEntries(ann).get(0);
        assertEquals(4.2, weight.getWeightValue(), 0);

        // Every category must show the entries for Ann on this day and none for Ben.
        for (EntryCategory category : new EntryCategory[]{EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Event, EntryCategory.Temperature}) {
            assertTrue(registry.getBaseDatabase(category).getCompositesAt(ben, at(0, 0)).isEmpty());
            assertTrue(registry.getBaseDatabase(category).getCompositesAt(ann, at(0, 0)).isEmpty() == false);
        }
        assertTrue(registry.getBaseDatabase(EntryCategory.Pumping).getComposites(ben).isEmpty());
        assertTrue(MeasurementDatabase.getInstance().listEntries(ben).isEmpty());
        // at(-24, 0) is the previous day, which holds no food entries.
        assertTrue(registry.getBaseDatabase(EntryCategory.Food).getCompositesAt(ann, at(-24, 0)).isEmpty());
    }

    @Test
    public void aBreastFeedingIsFoundByItsIdBesideABottleOfTheSameId() {
        long ann = DatabaseRegistry.getInstance().getDatabase().saveProfile(-1, "Ann", at(0, 0).getTime(), 0, 1, true, true);
        FoodDatabase food = FoodDatabase.getInstance();
        long bottle = food.addFeeding(-1, ann, at(7, 0), at(7, 10), "Formula", "ml", 90, -1, EntryType.Feeding_Formula, true);
        long nursing = food.saveEntry(new TimedEntry(-1, ann, at(8, 0), at(8, 20), EntryType.Nursing_Left, -1), true);
        // Bottle and breast feedings live in separate tables, so their first ids can be equal;
        // findEntry takes the type to choose the table.
        assertEquals(bottle, nursing);
        assertEquals(EntryType.Nursing_Left, food.findEntry(nursing, EntryType.Nursing_Left).getType());
    }

    @Test
    public void twoSessionsMergeAndSplitWithTheirComments() {
        long ann = DatabaseRegistry.getInstance().getDatabase().saveProfile(-1, "Ann", at(0, 0).getTime(), 0, 1, true, true);
        FoodDatabase food = FoodDatabase.getInstance();
        long nursing = food.saveEntry(new TimedEntry(-1, ann, at(8, 0), at(8, 20), EntryType.Nursing_Left, -1), true);
        long bottle = food.addFeeding(-1, ann, at(9, 0), at(9, 10), "Formula", "ml", 90, -1, EntryType.Feeding_Formula, true);
        CompositeCommentRepository sessions = DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food);
        // getKey gives the session that holds the entry, which is what comments and merging work
        // on.
        long first = food.findEntry(nursing, EntryType.Nursing_Left).getKey();
        long second = food.findEntry(bottle, EntryType.Feeding_Formula).getKey();
        sessions.addComment(first, "calm", true, true);
        sessions.addComment(second, "hungry", true, true);

        // Merging keeps one session that holds both entries and both comments, leaving a single
        // row in Meal.
        sessions.mergeComposites(new java.util.HashSet<>(java.util.Arrays.asList(first, second)));
        CompositeEntry merged = only(EntryCategory.Food, ann, at(0, 0));
        assertEquals(2, merged.getEntries().size());
        assertEquals(2, sessions.getCommentsFor(merged.getKey()).size());
        assertEquals(1, TableCounter.countRows("Meal"));

        // Splitting moves the bottle into a new session with its item and amount. Both comments
        // stay on the nursing session, and the Comment table still has exactly two rows.
        sessions.createCompositeFrom(bottle, EntryType.Feeding_Formula);
        List<CompositeEntry> split = sessions.getCompositesAt(ann, at(0, 0));
        assertEquals(2, split.size());
        FeedingEntry moved = (FeedingEntry) food.findEntry(bottle, EntryType.Feeding_Formula);
        assertTrue(moved.getKey() != merged.getKey());
        assertEquals("Formula", moved.getItemName());
        assertEquals(90, moved.getAmount(), 0);
        assertEquals(2, sessions.getCommentsFor(food.findEntry(nursing, EntryType.Nursing_Left).getKey()).size());
        assertEquals(2, TableCounter.countRows("Comment"));
    }
}
