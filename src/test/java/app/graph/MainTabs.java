/*
 * Helpers for the graph page tests: show clicks through the main screen's section and tab buttons
 * and returns the page the pager now shows; until and frame move the main looper forward; draw,
 * near and at turn views into bitmaps, compare colours and build dates relative to today. Each
 * click is followed by settle, so the work the click posted has run before the next view is looked
 * up.
 */
package app.graph;

import static fensano.application.nursing.AppTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.res2.ViewMode;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.activities.tabcontrol.TabControlViewPager;
import fensano.application.nursing.activities.tabcontrol.menubar.MenuSectionBuilder;
import pager.SectionsPagerAdapter;
import ui3.BaseListFragment;

/**
 * Test support of the graph pages: the main screen's section buttons and tab buttons, and drawing
 * a view into a bitmap.
 */
public final class MainTabs {

    /** The tab buttons in the order TabControlButtons adds them. */
    private static final ViewMode[] TABS = { ViewMode.DayView, ViewMode.GraphView, ViewMode.DayGraphView, ViewMode.Overview,
            ViewMode.Measurement_List, ViewMode.Measurement_Graph_Weight, ViewMode.Measurement_Graph_Length, ViewMode.Measurement_Graph_Head };

    private MainTabs() {
    }

    /** Clicks the section button, then the tab button, and returns the page the pager shows. */
    public static BaseListFragment show(TabControlActivity main, SessionType section, ViewMode tab) {
        ViewGroup sections = main.findViewById(R.id.SessionSelectionButtonsWidget);
        // The section button is found by its position in MenuSectionBuilder's list, so the
        // widget's children must follow that list's order.
        sections.getChildAt(new MenuSectionBuilder().getSections().indexOf(section)).performClick();
        settle();
        ViewGroup tabs = main.findViewById(R.id.ViewButtonsLayout);
        // A tab missing from TABS gives index -1; getChildAt then returns null and the click
        // throws.
        tabs.getChildAt(Arrays.asList(TABS).indexOf(tab)).performClick();
        settle();
        TabControlViewPager pager = main.findViewById(R.id.pager);
        // The page is taken from the adapter's fragment list at the pager's current item, which
        // the clicks above have just set.
        return ((SectionsPagerAdapter) pager.getAdapter()).getFragments().get(pager.getCurrentItem());
    }

    /** Waits (at most 5 s) until a page's own worker thread posted what makes the condition true. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms make the 5 s; after the last try it returns without failing, so
        // callers assert the condition themselves.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each try also advances the main looper 20 ms, so what the worker thread posted gets
            // run.
            frame();
        }
    }

    /** Runs what is posted and one frame, in which lists lay out their changed rows. */
    public static void frame() {
        settle();
        // idleFor moves the paused main looper's clock ahead and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must be laid out: createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Colours equal but for rounding (the bitmaps keep premultiplied alpha). */
    public static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four 8-bit channels may differ by at most 2: 0xFF3366 and 0xFF3468
            // differ by 0, 1 and 2, so they are near.
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 2) return false;
        }
        return true;
    }

    /** The given hour of the day daysAgo days before today. */
    public static Date at(int daysAgo, double hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Whole calendar days are taken from today's midnight, then the hour is added as
        // milliseconds: at(1, 2.5) is 02:30 yesterday.
        day.add(Calendar.DATE, -daysAgo);
        return new Date(day.getTimeInMillis() + (long) (hour * 3600000));
    }
}
