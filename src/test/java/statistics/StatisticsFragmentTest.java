/*
 * Checks the Overview mode of the statistics tab. The test saves entries for yesterday (two feeds
 * and a sleep) and for two days ago (a pumping and an event). The page's RecyclerView must show
 * one card per day, newest first. Each card has a summary row per category with counts and summed
 * durations or amounts. Clicking a card expands its entry list.
 */
package statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.data.tracking.FoodDatabase;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingDatabase;
import app.data.tracking.TimedEntry;
import app.entry.EntryType;
import app.format.UnitConverter;
import app.graph.MainTabs;
import app.res2.ViewMode;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
public class StatisticsFragmentTest extends AppTest {

    @Test
    public void overviewShowsOneCardPerDayWithCountsAndTotals() throws Exception {
        TabControlActivity main = openMain(new Intent()).get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // MainTabs.at takes days back and a fractional hour, so 2 + 20 / 60.0 is 2:20 and this
        // left feed lasts 20 minutes; together with the 10-minute right feed this gives "2 meals"
        // and "30 min".
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 2), MainTabs.at(1, 2 + 20 / 60.0), EntryType.Nursing_Left, -1), true);
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 5), MainTabs.at(1, 5 + 10 / 60.0), EntryType.Nursing_Right, -1), true);
        // One hour of sleep, which is shown as "1 h".
        SleepingDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 12), MainTabs.at(1, 13), EntryType.Sleeping, -1), true);
        // A quarter-hour left pumping with an amount of 60, which the card shows as a volume
        // rather than a time.
        PumpingDatabase.getInstance().insertPumping(profile, EntryType.Pumping_Left, MainTabs.at(2, 8), MainTabs.at(2, 8.25), -1, 60, true);
        long eventType = CommentEventTable.getInstance().getEventTypes(profile).get(0).getId();
        // An event of the profile's first event type, which gives the older day its second summary
        // row.
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, profile, MainTabs.at(2, 9), eventType, 0), true);
        // Lets the saves finish before the fragment loads its data.
        settle();

        View page = MainTabs.show(main, SessionType.All, ViewMode.Overview).getView();
        RecyclerView days = page.findViewById(R.id.DayList);
        // Cards and their summary panels fill in asynchronously, so the test waits until both
        // cards exist and the older card's panel has rows.
        MainTabs.until(() -> days.getChildCount() == 2 && panel(days, 1).getChildCount() > 0);

        ViewGroup yesterday = panel(days, 0); // newest day first: nursing and sleeping rows
        assertEquals(2, yesterday.getChildCount());
        assertEquals("2 meals", text(yesterday.getChildAt(0), R.id.CountView));
        assertEquals("30 min", text(yesterday.getChildAt(0), R.id.SumTimeView));
        assertEquals("Left\n20 min", text(yesterday.getChildAt(0), R.id.Sum_1));
        assertEquals("Right\n10 min", text(yesterday.getChildAt(0), R.id.Sum_2));
        assertEquals("1 h", text(yesterday.getChildAt(1), R.id.SumTimeView));
        ViewGroup before = panel(days, 1); // pumping and event rows
        assertEquals(2, before.getChildCount());
        String ml = UnitConverter.getInstance().getVolumeUnitShort();
        // In ml the amount is shown with one decimal as 60.0; in any other unit the expected text
        // is the converted value with one decimal.
        assertEquals(ml.equals("ml") ? "60.0 ml" : "2.1 " + ml, text(before.getChildAt(0), R.id.SumTimeView));

        View card = days.getChildAt(0);
        // Clicking the newest card expands it, and its entry list becomes visible only after the
        // toggle has been processed.
        card.performClick();
        MainTabs.until(() -> days.getChildAt(0).findViewById(R.id.EntryList).getVisibility() == View.VISIBLE);
        // Yesterday's three entries: two feeds and one sleep.
        assertEquals(3, ((ViewGroup) days.getChildAt(0).findViewById(R.id.EntryList)).getChildCount());
    }

    private static ViewGroup panel(RecyclerView days, int card) {
        // Each card keeps its summary rows in its own SummationPanel.
        return days.getChildAt(card).findViewById(R.id.SummationPanel);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
