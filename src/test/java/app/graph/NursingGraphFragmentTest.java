/*
 * Tests the main screen's timeline graph. The first test stores three days of nursing, one sleep
 * and one bath event, checks the legend's colours, then samples each day's cached row bitmap from
 * DataStore at the hours of those entries. The second zooms in and out and drags the timeline,
 * tracking where the nursing colour first appears in the top row. Both pause the activity at the
 * end so the page's painter thread stops.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.data.tracking.FoodDatabase;
import app.data.tracking.SleepingDatabase;
import app.data.tracking.TimedEntry;
import app.entry.EntryType;
import app.entry.EventType2;
import app.format.DateHelper;
import app.res2.ViewMode;
import app.timeline2.DataStore;
import app.tracking.DataHub;
import app.ui.ThemeColors;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.activities.tabcontrol.fragments.timeline.view.TimelineView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NursingGraphFragmentTest extends AppTest {

    @Test
    public void timelineDrawsARowPerDayWithTheEntriesColours() {
        ActivityController<TabControlActivity> controller = openMain(new Intent());
        TabControlActivity main = controller.get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // Nursing from 02:00 to 04:00 on each of the last three days.
        for (int day = 1; day <= 3; day++) {
            FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(day, 2), MainTabs.at(day, 4), EntryType.Nursing_Left, -1), true);
        }
        // Two days back sleeping runs from 12:00 to 15:00; three days back a bath event is stored
        // at 18:00.
        SleepingDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(2, 12), MainTabs.at(2, 15), EntryType.Sleeping, -1), true);
        // The bath is the profile's first event type.
        EventType2 bath = CommentEventTable.getInstance().getEventTypes(profile).get(0);
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, profile, MainTabs.at(3, 18), bath.getId(), 0), true);
        settle();

        MainTabs.show(main, SessionType.All, ViewMode.GraphView);
        TimelineView timeline = main.findViewById(R.id.NursingGraphView);
        Bitmap drawn = MainTabs.draw(timeline);

        int nursing = ThemeColors.getInstance().getHighlightColor(EntryType.Nursing_Left);
        int sleeping = ThemeColors.getInstance().getHighlightColor(EntryType.Sleeping);
        assertTrue(inLegend(drawn, timeline, nursing));
        assertTrue(inLegend(drawn, timeline, sleeping));
        for (int day = 1; day <= 3; day++) {
            // Rows are cached by day start, so the key is passed through startOfDay.
            Bitmap row = DataStore.getInstance().getRow(DateHelper.getInstance().startOfDay(MainTabs.at(day, 0)));
            assertNotNull("row of day " + day, row);
            int y = row.getHeight() / 2;
            // 5/48 of the width is 2.5 h into the day, inside every day's nursing.
            assertTrue(MainTabs.near(nursing, row.getPixel(row.getWidth() * 5 / 48, y)));
            // 27/48 of the width is 13.5 h: sleeping on day 2, transparent (0) on the other days.
            assertTrue(MainTabs.near(day == 2 ? sleeping : 0, row.getPixel(row.getWidth() * 27 / 48, y)));
            // 18/24 of the width is 18:00; one pixel further lies inside the bath mark of day 3,
            // which the other days leave transparent.
            assertTrue(MainTabs.near(day == 3 ? bath.getColor2() : 0, row.getPixel(row.getWidth() * 18 / 24 + 1, y)));
        }
        controller.pause(); // hides the page, which stops its painter thread
    }

    @Test
    public void zoomWidensTheRowsAndDragScrollsThemWithinTheZoomedWidth() {
        ActivityController<TabControlActivity> controller = openMain(new Intent());
        TabControlActivity main = controller.get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 2), MainTabs.at(1, 4), EntryType.Nursing_Left, -1), true);
        settle();
        MainTabs.show(main, SessionType.Nursing, ViewMode.GraphView);
        TimelineView timeline = main.findViewById(R.id.NursingGraphView);
        View zoomIn = main.findViewById(R.id.ZoomIn);
        View zoomOut = main.findViewById(R.id.ZoomOut);
        int unzoomed = firstNursingX(timeline);

        zoomIn.performClick();
        zoomIn.performClick();
        // Two clicks reach the widest zoom, where zoom in is disabled.
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());
        int zoomed = firstNursingX(timeline);
        // Wider rows push 02:00 to the right.
        assertTrue(zoomed > unzoomed);

        drag(timeline, 200, 150);
        // Dragging 50 px to the left scrolls the content by the same 50 px.
        assertEquals(zoomed - 50, firstNursingX(timeline));
        drag(timeline, 0, 1000);
        // A drag far to the right is clamped at the rows' start, which brings back the first
        // zoomed x.
        assertEquals(zoomed, firstNursingX(timeline));

        zoomOut.performClick();
        zoomOut.performClick();
        assertFalse(zoomOut.isEnabled());
        // Two zoom-outs return to the unzoomed width and the same x.
        assertEquals(unzoomed, firstNursingX(timeline));
        controller.pause();
    }

    private static boolean inLegend(Bitmap bitmap, TimelineView timeline, int color) {
        // Only the strip at the bottom, of legend height, is searched.
        for (int y = timeline.getHeight() - timeline.getLegendHeight(); y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is forced to opaque on both colours, so only the RGB channels are
                // compared.
                if (MainTabs.near(color | 0xFF000000, bitmap.getPixel(x, y) | 0xFF000000)) return true;
            }
        }
        return false;
    }

    /** The first x of the nursing colour in the top row (the last day) of the drawn timeline. */
    private static int firstNursingX(TimelineView timeline) {
        Bitmap bitmap = MainTabs.draw(timeline);
        // y is the middle of the first row below the headline; that row is the most recent day.
        int y = timeline.getHeadlineHeight() + timeline.getLineHeight() / 2;
        int nursing = ThemeColors.getInstance().getHighlightColor(EntryType.Nursing_Left);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (MainTabs.near(nursing | 0xFF000000, bitmap.getPixel(x, y) | 0xFF000000)) return x;
        }
        // -1 when no pixel of that row has the nursing colour.
        return -1;
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        // A down, a move and an up, 10 ms apart at mid-height, make one drag from fromX to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
