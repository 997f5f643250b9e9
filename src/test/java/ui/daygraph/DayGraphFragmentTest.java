/*
 * Three tests of the day graph tab, which splits the day into 96 quarter-hour bars. The first
 * saves feeds on two days, a sleep and a pumping. It checks the summary totals and two bar
 * colours, then uses DayGraphChangeTypeActivity to switch the chart type and uncheck Sleeping, and
 * the list must then show Nursing without Sleeping. The second checks that a sleep past midnight
 * colours both evening and morning bars. The third switches to a single-day range and steps back
 * and forward, stopping at today. The dialogs that return results are built on their own, and
 * their results are handed back to the main activity by the test.
 */
package ui.daygraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.chart.ChartItem;
import app.data.tracking.FoodDatabase;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingDatabase;
import app.data.tracking.TimedEntry;
import app.entry.EntryType;
import app.format.DateHelper;
import app.format.UnitConverter;
import app.graph.MainTabs;
import app.res2.ViewMode;
import app.statistic.BarChartView;
import app.summary.SummaryRegistry;
import app.tracking.DataHub;
import app.ui.ThemeColors;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphChangeTimeActivity;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphChangeTypeActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayGraphFragmentTest extends AppTest {

    @Test
    public void hourlyAveragesThenDailyValuesOfTheCheckedGroups() throws Exception {
        ActivityController<TabControlActivity> controller = openMain(new Intent());
        TabControlActivity main = controller.get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // The same 2:00 to 4:00 left feed on two days, so the hourly average still covers those
        // bars.
        for (int day = 1; day <= 2; day++) {
            FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(day, 2), MainTabs.at(day, 4), EntryType.Nursing_Left, -1), true);
        }
        SleepingDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 12), MainTabs.at(1, 15), EntryType.Sleeping, -1), true);
        // A pumping at 20:00 with an amount of 60, expected in the summary rows.
        PumpingDatabase.getInstance().insertPumping(profile, EntryType.Pumping_Left, MainTabs.at(1, 20), MainTabs.at(1, 20.25), -1, 60, true);
        settle();

        View page = MainTabs.show(main, SessionType.All, ViewMode.DayGraphView).getView();
        ViewGroup chartPanel = page.findViewById(R.id.StatisticPanelView);
        // The chart view is added only after the data has loaded.
        MainTabs.until(() -> chartPanel.getChildCount() > 0);
        ViewGroup rows = page.findViewById(R.id.SummaryRows);
        List<String> totals = new ArrayList<>();
        // The collected row texts also serve as the failure message of the checks below.
        for (int i = 0; i < rows.getChildCount(); i++) totals.add(((TextView) rows.getChildAt(i)).getText().toString());
        String ml = UnitConverter.getInstance().getVolumeUnitShort();
        assertTrue(totals.toString(), totals.contains(main.getString(R.string.label_sleeping) + ": 3 h"));
        // In ml the amount is shown as a whole number; in any other unit the converted value is
        // shown with two decimals.
        assertTrue(totals.toString(), totals.contains("Pumping Left (amount): " + (ml.equals("ml") ? "60 ml" : "2.11 " + ml)));
        BarChartView chart = (BarChartView) chartPanel.getChildAt(0);
        Bitmap bars = MainTabs.draw(chart);
        // Math.round(x - 0.5) acts close to floor, so a 960 px chart gives bars 10 px wide; bottom
        // lies 20 dp up, using the density truncated to an int.
        int bar = (int) Math.round(chart.getWidth() / 96d - 0.5), bottom = chart.getHeight() - (int) chart.getResources().getDisplayMetrics().density * 20;
        // Bar 9 covers 2:15 to 2:30, inside the feed, and one pixel in from the bar's left edge.
        assertTrue(MainTabs.near(ThemeColors.getInstance().getColor(EntryType.Nursing_Left), bars.getPixel(9 * bar + 1, bottom)));
        // Bar 50 covers 12:30 to 12:45, inside the 12:00 to 15:00 sleep.
        assertTrue(MainTabs.near(ThemeColors.getInstance().getColor(EntryType.Sleeping), bars.getPixel(50 * bar + 1, bottom)));

        page.findViewById(R.id.Type_Button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The main activity is paused while the dialog is in front and resumed after the result,
        // as in a real round trip.
        controller.pause();
        DayGraphChangeTypeActivity dialog = Robolectric.buildActivity(DayGraphChangeTypeActivity.class, request.intent).setup().get();
        ListView types = dialog.findViewById(R.id.ValueList);
        // Selects the second chart type in the list.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ListView groups = dialog.findViewById(R.id.GroupList);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            // Rows are matched by their item's key, not by position, and the Sleeping checkbox is
            // toggled off.
            if (((ChartItem) groups.getItemAtPosition(i)).getKey().equals("Sleeping")) ((CheckBox) row.findViewById(R.id.Checkbox)).performClick();
        }
        dialog.findViewById(R.id.Button_OK).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's result code and intent are handed to the main activity for the same
        // request.
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        controller.resume();

        ListView list = page.findViewById(R.id.StatisticListView);
        // The list adapter is replaced asynchronously after the result arrives.
        MainTabs.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((ChartItem) list.getAdapter().getItem(i)).getKey());
        assertEquals("Nursing", shown.get(0));
        assertFalse(shown.toString(), shown.contains("Sleeping"));
        SummaryRegistry registry = new SummaryRegistry();
        // Without this reset, later tests in the same process would start with Sleeping hidden.
        registry.setVisible(registry.getTracker("Sleeping"), true); // the visibility is kept per process
    }

    @Test
    public void aSleepPastMidnightFillsTheLateEveningAndEarlyMorningBars() throws Exception {
        TabControlActivity main = openMain(new Intent()).get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // From 22:00 two days ago until 2:00 yesterday, so the sleep crosses midnight.
        SleepingDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(2, 22), MainTabs.at(1, 2), EntryType.Sleeping, -1), true);
        settle();

        View page = MainTabs.show(main, SessionType.Sleeping, ViewMode.DayGraphView).getView();
        ViewGroup chartPanel = page.findViewById(R.id.StatisticPanelView);
        MainTabs.until(() -> chartPanel.getChildCount() > 0);
        BarChartView chart = (BarChartView) chartPanel.getChildAt(0);
        Bitmap bars = MainTabs.draw(chart);
        int bar = (int) Math.round(chart.getWidth() / 96d - 0.5), bottom = chart.getHeight() - (int) chart.getResources().getDisplayMetrics().density * 20;
        int sleeping = ThemeColors.getInstance().getColor(EntryType.Sleeping);
        // Bar 90 covers 22:30 to 22:45 and bar 5 covers 1:15 to 1:30, one on each side of
        // midnight.
        assertTrue(MainTabs.near(sleeping, bars.getPixel(90 * bar + 1, bottom)));
        assertTrue(MainTabs.near(sleeping, bars.getPixel(5 * bar + 1, bottom)));
    }

    @Test
    public void aDayRangeMovesBackAndNeverPastToday() throws Exception {
        ActivityController<TabControlActivity> controller = openMain(new Intent());
        TabControlActivity main = controller.get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, MainTabs.at(1, 2), MainTabs.at(1, 4), EntryType.Nursing_Left, -1), true);
        settle();
        View page = MainTabs.show(main, SessionType.Nursing, ViewMode.DayGraphView).getView();
        TextView range = page.findViewById(R.id.Date);
        String noData = main.getString(R.string.label_no_data);

        page.findViewById(R.id.Time_Button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        DayGraphChangeTimeActivity dialog = Robolectric.buildActivity(DayGraphChangeTimeActivity.class, request.intent).setup().get();
        ListView ranges = dialog.findViewById(R.id.ValueList);
        // The dialog's result is read without clicking OK, because picking a row alone sets it.
        ranges.performItemClick(ranges.getChildAt(1), 1, 1); // Day
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Today has no entries, so the summary title changes to the no-data text once the new
        // range has loaded.
        MainTabs.until(() -> noData.equals(title(page)));
        assertEquals(DateHelper.getInstance().formatDate(new Date()), range.getText().toString());
        assertEquals(noData, title(page));

        // Stepping back reaches yesterday's feed, so the title becomes the average label.
        page.findViewById(R.id.PreviousDate).performClick();
        MainTabs.until(() -> !noData.equals(title(page)));
        assertEquals(DateHelper.getInstance().formatDate(MainTabs.at(1, 0)), range.getText().toString());
        assertEquals(main.getString(R.string.label_daygraph_average), title(page));

        // The long forward step must stop at today rather than jump past it.
        page.findViewById(R.id.NextDateLong).performClick();
        assertEquals(DateHelper.getInstance().formatDate(new Date()), range.getText().toString());
    }

    /** The summary panel's title; each result brings a new panel. */
    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.Title)).getText().toString();
    }
}
