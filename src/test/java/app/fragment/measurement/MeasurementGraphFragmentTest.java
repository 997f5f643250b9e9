/*
 * Drives the measurement graph pages of the main screen and reads what they draw from bitmaps. One
 * test stores a birth date and four weights, then compares frames before and after them and across
 * a zoom round trip. The other starts from a profile without a birth date, follows the edit button
 * to the profile editor, and checks that the chart appears once the editor's result comes back.
 */
package app.fragment.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.data.tracking.MeasurementDatabase;
import app.data.tracking.MeasurementEntry;
import app.graph.MainTabs;
import app.res2.ViewMode;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.navigation.EditProfileActivity;

/**
 * Native graphics mode makes drawing produce real pixels, which the bitmap checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurementGraphFragmentTest extends AppTest {

    /**
     * Milliseconds per day, for birth dates given as days back.
     */
    private static final long DAY = 86400000L;

    @Test
    public void weightChartDrawsTheChildsValuesOverTheWhoCurves() {
        TabControlActivity main = openMain(new Intent()).get();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // The birth date lies 150 days back, so the child is about five months old and its weights
        // fall inside the chart's first year.
        DatabaseRegistry.getInstance().getDatabase().saveProfile(profile, "Ann", System.currentTimeMillis() - 150 * DAY, 0, 1, true, false);
        settle();
        View page = MainTabs.show(main, SessionType.Measurement, ViewMode.Measurement_Graph_Weight).getView();
        View graph = ((ViewGroup) page.findViewById(R.id.GraphContainer)).getChildAt(0);
        MainTabs.draw(graph); // the first frame only reads the options and asks for another
        Bitmap before = MainTabs.draw(graph);
        assertTrue(greenPixels(before) > 100); // the 50 % curve, the only green

        for (int month = 1; month <= 4; month++) {
            // The weights lie 120, 90, 60 and 30 days back, at ages of 30 to 120 days, and rise
            // from 4400 to 7100 g in steps of 900 g.
            MeasurementDatabase.getInstance().saveEntry(new MeasurementEntry(-1, profile, MainTabs.at(150 - 30 * month, 12), 3500.0 + 900 * month, null, null), true);
        }
        settle();
        Bitmap after = MainTabs.draw(graph);
        // Only pixels that differ from the empty chart's frame count, so the grid and curves drawn
        // in both frames are left out.
        int[] line = changed(before, after);
        // More than 30 changed pixels show that a line was drawn.
        assertTrue(line[0] > 30);
        assertTrue(line[2] < graph.getWidth() / 2); // 1 to 4 months of a one-year axis
        assertTrue(line[3] < line[4]); // rising: the right end is higher up

        page.findViewById(R.id.ZoomOut).performClick(); // two years
        assertTrue(page.findViewById(R.id.ZoomIn).isEnabled());
        // The wider axis squeezes the line, so the frame differs.
        assertFalse(MainTabs.draw(graph).sameAs(after));
        page.findViewById(R.id.ZoomIn).performClick();
        // Back at one year zoom in is disabled again, so that is the closest zoom, and the frame
        // matches the earlier one pixel for pixel.
        assertFalse(page.findViewById(R.id.ZoomIn).isEnabled());
        assertTrue(MainTabs.draw(graph).sameAs(after));
    }

    @Test
    public void withoutBirthDateTheChartAsksForTheProfile() {
        TabControlActivity main = openMain(new Intent()).get();
        View page = MainTabs.show(main, SessionType.Measurement, ViewMode.Measurement_Graph_Length).getView();
        // With no birth date saved the chart shows NoData and hides the zoom buttons.
        assertEquals(View.VISIBLE, page.findViewById(R.id.NoData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ZoomIn).getVisibility());

        page.findViewById(R.id.EditButton).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor gets the profile id as an extra, and the birth date is saved under that id.
        long profile = edit.intent.getLongExtra("ProfileId", -1);
        DatabaseRegistry.getInstance().getDatabase().saveProfile(profile, "Ann", System.currentTimeMillis() - 150 * DAY, 0, 0, true, false);
        // Result code 0 is RESULT_CANCELED; the page reloads all the same and finds the birth
        // date.
        shadowOf(main).receiveResult(edit.intent, 0, null);
        assertEquals(View.GONE, page.findViewById(R.id.NoData).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ZoomIn).getVisibility());
    }

    /**
     * A pixel counts as green when its green channel exceeds both red and blue by more than 40.
     */
    private static int greenPixels(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.green(pixel) > Color.red(pixel) + 40 && Color.green(pixel) > Color.blue(pixel) + 40) n++;
            }
        }
        return n;
    }

    /** The pixels drawn over the empty chart: count, leftmost x, rightmost x, mean y at the left end, at the right end. */
    private static int[] changed(Bitmap before, Bitmap after) {
        int n = 0, minX = Integer.MAX_VALUE, maxX = -1, leftY = 0, rightY = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                if (before.getPixel(x, y) == after.getPixel(x, y)) continue;
                n++;
                // leftY keeps the topmost changed y of the leftmost column; the >= lets each later
                // pixel of the rightmost column overwrite rightY, so it ends at that column's
                // lowest changed y.
                if (x < minX) { minX = x; leftY = y; }
                if (x >= maxX) { maxX = x; rightY = y; }
            }
        }
        return new int[] { n, minX, maxX, rightY, leftY };
    }
}
