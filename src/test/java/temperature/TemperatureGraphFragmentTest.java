/*
 * Renders the temperature day graph and checks it by pixel colour. Three readings over two days
 * are saved. The test waits until the DayGraphView list has both rows and the diary cache has
 * checked both days, then draws the first row's graph to a bitmap. Vertical positions come from a
 * 35.5 to 41.5 degree range above a 20 dp bottom margin. Horizontal positions come from 24 hours
 * spread over the width right of the labels. The test expects a green band at 37 degrees, a red
 * band at 39, and white reading crosses at the saved hours but none at an empty hour.
 */
package temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.data.tracking.EventEntry;
import app.data.tracking.TemperatureDatabase;
import app.diary.DiaryCache;
import app.diary.DiaryDataManager;
import app.entry.EntryCategory;
import app.format.DateHelper;
import app.format.WidgetUtils;
import app.graph.MainTabs;
import app.res2.ViewMode;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemperatureGraphFragmentTest extends AppTest {

    @Test
    public void eachDayDrawsItsReadingsOverTheThresholdBands() throws Exception {
        TabControlActivity main = openMain(new Intent()).get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        long type = TemperatureDatabase.getInstance().getEventTypes(profile).get(0).getId();
        // Yesterday at 8:00 and 20:00, with 38.7 lying between the band colours tested below; the
        // single reading two days ago goes to the second row.
        TemperatureDatabase.getInstance().saveEntry(new EventEntry(-1, profile, MainTabs.at(1, 8), type, 38.7), true);
        TemperatureDatabase.getInstance().saveEntry(new EventEntry(-1, profile, MainTabs.at(1, 20), type, 37.0), true);
        TemperatureDatabase.getInstance().saveEntry(new EventEntry(-1, profile, MainTabs.at(2, 12), type, 37.2), true);
        settle();

        View page = MainTabs.show(main, SessionType.Temperature, ViewMode.DayGraphView).getView();
        ListView days = page.findViewById(R.id.TemperatureList);
        DiaryCache cache = DiaryDataManager.getInstance().getManager(EntryCategory.Temperature).getCache();
        // Readings load asynchronously, so both rows must exist and both days must be checked in
        // the cache before drawing.
        MainTabs.until(() -> days.getChildCount() == 2 && cache.getDayData(day(1)).isChecked() && cache.getDayData(day(2)).isChecked());
        MainTabs.frame(); // the rows again, now with their readings
        View row = days.getChildAt(0);
        // The newest day comes first, so row 0 is yesterday.
        assertEquals(DateHelper.getInstance().formatDate(day(1)), ((TextView) row.findViewById(R.id.Date)).getText().toString());

        View graph = row.findViewById(R.id.TemperatureDayView);
        Bitmap bitmap = MainTabs.draw(graph);
        // The graph leaves 20 dp below the drawn range.
        int baseline = graph.getHeight() - WidgetUtils.dpToPx(20);
        double perDegree = baseline / (41.5 - 35.5); // the drawn range when no reading lies outside it
        // With a baseline of 300 px, perDegree is 50 and y37 is 300 - 1.5 * 50 = 225.
        int green = 0xFF43A047, y37 = (int) (baseline - (37.0 - 35.5) * perDegree);
        int left = 0;
        while (bitmap.getPixel(left, y37) != green) left++; // the bands start right of the degree labels
        // The 24 hours share the width right of the first band pixel.
        double perHour = (graph.getWidth() - left) / 24.0;
        // Nothing was read at 3:00, so the pixel shows the band colour itself.
        assertEquals(green, bitmap.getPixel((int) (left + 3 * perHour), y37));
        // The 39-degree band only needs to be mostly red, so the check compares channels instead
        // of an exact colour.
        int red = bitmap.getPixel((int) (left + 3 * perHour), (int) (baseline - (39.0 - 35.5) * perDegree));
        assertTrue(Color.red(red) > 2 * Color.green(red) && Color.red(red) > 2 * Color.blue(red));
        // Crosses for yesterday's readings: 37.0 at 20:00 and 38.7 at 8:00.
        assertTrue(crossAt(bitmap, (int) (left + 20 * perHour), y37));
        assertTrue(crossAt(bitmap, (int) (left + 8 * perHour), (int) (baseline - (38.7 - 35.5) * perDegree)));
        // No reading at 14:00, so only band colour may show there.
        assertTrue(!crossAt(bitmap, (int) (left + 14 * perHour), y37));
    }

    private static Date day(int daysAgo) {
        // Day rows and cache keys are start-of-day dates.
        return DateHelper.getInstance().startOfDay(MainTabs.at(daysAgo, 0));
    }

    /** Light (white, smoothed) strokes of a reading's cross around the point; the bands are dark or vivid. */
    private static boolean crossAt(Bitmap bitmap, int x, int y) {
        // Counts pixels in a square of 3 dp around the point whose three channels all exceed 0xB0;
        // at one pixel per dp that is 7 by 7 pixels, and more than four light ones count as a
        // cross.
        int light = 0;
        for (int dx = -WidgetUtils.dpToPx(3); dx <= WidgetUtils.dpToPx(3); dx++) {
            for (int dy = -WidgetUtils.dpToPx(3); dy <= WidgetUtils.dpToPx(3); dy++) {
                int pixel = bitmap.getPixel(x + dx, y + dy);
                if (Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 0xB0) light++;
            }
        }
        return light > 4;
    }
}
