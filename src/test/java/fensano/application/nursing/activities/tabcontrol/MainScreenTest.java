/*
 * Robolectric tests of TabControlActivity, the main screen. Launch extras choose section, tab and
 * child; section buttons, a dropdown and a swipe carousel switch the session type; tab buttons and
 * pager swipes stay in step; the side drawer opens other screens; and the profile badge and menu
 * rows switch the child. State lives in singletons such as SessionManager, DataHub and
 * AppSettings, so each test acts on the UI and then reads them. open(), animate(), secondChild()
 * and started() are static so other test classes, such as NotificationAreaTest, reuse them.
 */
package fensano.application.nursing.activities.tabcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.tracking.MainDatabase;
import app.format.WidgetUtils;
import app.settings.AppSettings;
import app.nursing.pages.MeasurementPage;
import app.nursing.pages.PumpingPage;
import app.res2.ViewMode;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.HelpActivity;
import fensano.application.nursing.billing.ShopActivity;
import fensano.application.nursing.navigation.AboutActivity;
import fensano.application.nursing.navigation.ExportSelectionActivity;
import fensano.application.nursing.navigation.options.OptionSelectionActivity;
import pager.SectionsPagerAdapter;

public class MainScreenTest extends AppTest {

    /** Accepts the EULA as the app stores it, then opens the main screen through the launcher. */
    public static TabControlActivity open(Intent intent) {
        return openMain(intent).get();
    }

    /** Runs the drawer's slide to its end: frames are drawn as the clock moves. */
    static void animate(TabControlActivity main) {
        // The decor view needs a real canvas to draw into; 20 steps of 50 ms move the main looper
        // clock 1000 ms in all, drawing after each step so the drawer's animation advances.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    public static long secondChild() {
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        db.getFirstProfile(false);
        // Saves a second profile with id -1 and returns the id saveProfile gives back, which the
        // tests compare with the current profile id.
        return db.saveProfile(-1, "Ben", System.currentTimeMillis(), 1, 1, true, true);
    }

    static String started(TabControlActivity main) {
        // getNextStartedActivity removes the intent it returns, so successive calls report
        // successive starts, and null means nothing new was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensAtSectionTabAndChildGiven() {
        long ben = secondChild();
        // Session type and view mode are passed as enum ordinals and the profile as its id, all on
        // the launcher's intent.
        TabControlActivity main = open(new Intent(RuntimeEnvironment.getApplication(), ApplicationInititalizeActivity.class)
                .putExtra("SessionType", SessionType.Pumping.ordinal()).putExtra("ViewType", ViewMode.GraphView.ordinal())
                .putExtra("ProfileId", ben));
        TabControlViewPager pager = main.findViewById(R.id.pager);
        // The first fragment of the rebuilt adapter is the section's page, and GraphView is
        // expected at pager position 1.
        assertTrue(((SectionsPagerAdapter) pager.getAdapter()).getFragments().get(0) instanceof PumpingPage);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ben, SessionManager.getInstance().getProfileId());
        assertEquals("Ben", ((TextView) main.findViewById(R.id.NameView)).getText().toString());
        // Launching with these extras must open no further screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sectionButtonRebuildsPagerAndTabs() {
        TabControlActivity main = open(new Intent());
        ViewGroup buttons = main.findViewById(R.id.SessionSelectionButtonsWidget);
        // The fifth section button is expected to switch to the measurement section.
        buttons.getChildAt(4).performClick();
        settle();
        // The adapter is replaced, so the first fragment is now a MeasurementPage.
        TabControlViewPager pager = main.findViewById(R.id.pager);
        assertTrue(((SectionsPagerAdapter) pager.getAdapter()).getFragments().get(0) instanceof MeasurementPage);
        ViewGroup tabs = main.findViewById(R.id.ViewButtonsLayout);
        // The tab row changes with the section: tab 0 is hidden and tab 5 shown for measurements.
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(5).getVisibility());
    }

    @Test
    public void dropdownAndCarouselSelectSections() {
        // AddOnMode OPTION_TWO gives the dropdown chooser, which shows an overlay of section
        // buttons.
        AppSettings.getInstance().setInt("AddOnMode", AppSettings.OPTION_TWO, false);
        TabControlActivity main = open(new Intent());
        main.findViewById(R.id.DropDown_Text).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.OverlayLayout).getVisibility());
        ((ViewGroup) main.findViewById(R.id.SessionButtonLayout)).getChildAt(1).performClick();
        // Choosing the second overlay button sets Pumping and hides the overlay again.
        assertEquals(SessionType.Pumping, SessionManager.getInstance().getSessionType());
        assertEquals(View.GONE, main.findViewById(R.id.OverlayLayout).getVisibility());

        // With OPTION_ZERO the screen is opened again, and this time the carousel is shown.
        AppSettings.getInstance().setInt("AddOnMode", AppSettings.OPTION_ZERO, false);
        main = open(new Intent());
        View carousel = main.findViewById(R.id.SessionSelectionSpinnerWidget);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from the carousel's centre 30 dp to the left, sent as down, move and up 10 ms
        // apart, is expected to select Sleeping.
        float x = carousel.getWidth() / 2f, step = WidgetUtils.dpToPx(30);
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - step, 20, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - step, 20, 0));
        assertEquals(SessionType.Sleeping, SessionManager.getInstance().getSessionType());
    }

    @Test
    public void tabButtonAndSwipeMoveTogether() {
        TabControlActivity main = open(new Intent());
        ViewGroup tabs = main.findViewById(R.id.ViewButtonsLayout);
        TabControlViewPager pager = main.findViewById(R.id.pager);
        tabs.getChildAt(2).performClick();
        settle();
        // A tab button moves the pager, so pager position and tab index agree.
        assertEquals(2, pager.getCurrentItem());
        // A swipe done in code with setCurrentItem must update the view type and move the
        // highlight frame from tab 2 to tab 3.
        pager.setCurrentItem(3);
        settle();
        assertEquals(ViewMode.Overview, SessionManager.getInstance().getViewType());
        assertEquals(View.VISIBLE, tabs.getChildAt(3).findViewById(R.id.FrameLayout).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(2).findViewById(R.id.FrameLayout).getVisibility());
    }

    @Test
    public void sideMenuShowsChildAndOpensScreens() {
        TabControlActivity main = open(new Intent());
        main.findViewById(R.id.Button_OpenLeftMenu).performClick();
        animate(main);
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        // Gravity.LEFT opens from the left edge; the drawer only counts as open after animate()
        // has run its slide.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The first child's age shows "0 days" in the menu header.
        assertEquals("0 days", ((TextView) main.findViewById(R.id.Age1)).getText().toString());
        ViewGroup body = main.findViewById(R.id.MenuBodyLayout);
        // Each tapped row starts one screen, and started() consumes that start before the next
        // tap; row 1 is not tapped.
        body.getChildAt(0).performClick();
        assertEquals(ExportSelectionActivity.class.getName(), started(main));
        body.getChildAt(2).performClick();
        assertEquals(OptionSelectionActivity.class.getName(), started(main));
        body.getChildAt(3).performClick();
        assertEquals(ShopActivity.class.getName(), started(main));
        body.getChildAt(4).performClick();
        assertEquals(HelpActivity.class.getName(), started(main));
        body.getChildAt(5).performClick();
        assertEquals(AboutActivity.class.getName(), started(main));
        // With the drawer open, back closes the drawer and leaves the activity running.
        main.onBackPressed();
        animate(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
    }

    @Test
    public void badgeAndMenuRowSwitchChild() {
        long ben = secondChild();
        TabControlActivity main = open(new Intent());
        long first = SessionManager.getInstance().getProfileId();
        // With two children, tapping the profile badge switches to the other one, and the name
        // view follows.
        main.findViewById(R.id.ProfileLayout).performClick();
        settle();
        assertEquals(ben, DataHub.getInstance().getCurrentProfileId());
        assertEquals("Ben", ((TextView) main.findViewById(R.id.NameView)).getText().toString());
        main.findViewById(R.id.NameLayout).performClick();
        ViewGroup body = main.findViewById(R.id.MenuBodyLayout);
        // The child rows come third from the end of the menu body, so this row belongs to the
        // first child.
        View firstRow = body.getChildAt(body.getChildCount() - 3);
        assertEquals(View.VISIBLE, firstRow.getVisibility());
        firstRow.findViewById(R.id.TextView).performClick();
        settle();
        assertEquals(first, DataHub.getInstance().getCurrentProfileId());
        // Two more badge taps switch away and back, ending on the first child.
        main.findViewById(R.id.ProfileLayout).performClick();
        main.findViewById(R.id.ProfileLayout).performClick();
        assertEquals(first, DataHub.getInstance().getCurrentProfileId());
    }
}
