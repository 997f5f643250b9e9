/*
 * Checks that the diary's day cache and the comment cache both pick up new food entries and
 * comments. One entry with a comment is saved before the caches exist. A listener is registered
 * and the caches are created, then the day is awaited through a polling helper. A second entry and
 * a second comment must then show up in both caches, and the listener must have been told about
 * the food category.
 */
package app.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import android.os.Looper;

import app.data.tracking.FoodDatabase;
import app.data.tracking.TimedEntry;
import app.entry.Comment;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.format.DateHelper;
import app.tracker.EntryManager;
import app.tracking.DataHub;
import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;

public class DiaryDataManagerTest extends AppTest {

    /** Runs the background queue and the main looper until the day is loaded (at most ~5 s). */
    private static DayEntries loaded(Date day) throws InterruptedException {
        // Each try waits for the background queue, runs pending main-looper tasks and then checks
        // whether the day is marked as loaded, so both loading steps get a chance to finish.
        for (int i = 0; i < 100; i++) {
            BackgroundTask.awaitIdle(1000);
            shadowOf(Looper.getMainLooper()).idle();
            DayEntries entries = DiaryDataManager.getInstance().getManager(EntryCategory.Food).getCache().getDayData(day);
            if (entries.isChecked()) return entries;
            Thread.sleep(50);
        }
        throw new AssertionError("day not loaded");
    }

    @Test
    public void dayCacheAndCommentCacheSeeEachChange() throws InterruptedException {
        long profile = DataHub.getInstance().getCurrentProfileId();
        Date day = DateHelper.getInstance().startOfDay(new Date());
        // The entry runs from one to two minutes after the start of the day, so it belongs to that
        // day.
        long first = FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, new Date(day.getTime() + 60000), new Date(day.getTime() + 120000), EntryType.Nursing_Left, -1), true);
        DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).addComment(FoodDatabase.getInstance().findEntry(first, EntryType.Nursing_Left).getKey(), "sleepy", true, true);

        final List<EntryCategory> told = new ArrayList<>();
        // The listener is added before the caches are created, so it also hears about the first
        // load.
        DiaryDataManager.getInstance().addListener(new DiaryDataListener() {
            public void onDataLoaded(EntryCategory t, List<Date> dates) { told.add(t); }
        });
        // Called only to create the entry manager; its result is not used.
        EntryManager.getInstance();
        assertEquals(1, loaded(day).getEntries().size());
        List<Comment> comments = EntryManager.getInstance().getCache(EntryCategory.Food).getCache().getEntries(false);
        assertEquals(1, comments.size());
        assertEquals("sleepy", comments.get(0).getText());

        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, new Date(day.getTime() + 180000), new Date(day.getTime() + 240000), EntryType.Nursing_Right, -1), true);
        // The second comment goes on the first entry's session; the comment cache must then hold
        // two comments.
        DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).addComment(FoodDatabase.getInstance().findEntry(first, EntryType.Nursing_Left).getKey(), "calm", true, true);
        assertEquals(2, loaded(day).getEntries().size());
        assertEquals(2, EntryManager.getInstance().getCache(EntryCategory.Food).getCache().getEntries(false).size());
        assertTrue(told.contains(EntryCategory.Food));
    }
}
