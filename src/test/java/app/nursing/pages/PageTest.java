/*
 * Gives page tests a small driver over the real app under Robolectric. startMain reaches the main
 * activity through the launcher, section and button locate controls, click taps them, and row,
 * rows and text read what the list and button panel show. Every start and tap ends in idle, so
 * assertions see the state after background and looper work. startMain must run first, because
 * section, page and nextStarted all read main.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.menubar.MenuSectionBuilder;
import pager.SectionsPagerAdapter;

/**
 * Base of the page tests: the app started from its launcher with the EULA accepted the way the app
 * stores it, the section buttons of the main screen, and the current section's first page.
 */
public abstract class PageTest extends AppTest {

    /**
     * Set by startMain and null until then.
     */
    protected Activity main;

    protected void startMain() throws Exception {
        // Both writes happen before the launcher is built, so its setup already finds them stored.
        DatabaseRegistry.getInstance().getDatabase().storeVersionInfo();
        DatabaseRegistry.getInstance().getDatabase().checkChangeLog();
        Activity launcher = Robolectric.buildActivity(ApplicationInititalizeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The main screen is whatever activity the launcher asked to start, built here from that
        // same intent.
        main = start(shadowOf(launcher).getNextStartedActivity());
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        // The target class is resolved by name, so the intent needs an explicit component; with an
        // implicit intent getComponent is null and this line throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** The activity the app started last, from the main screen or from the application context. */
    protected Intent nextStarted() {
        // Activities started from main are queued on its shadow, and ones started with the
        // application context are queued on the application's shadow, checked second. Each call
        // consumes the intent it returns.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        // Three rounds, because background tasks can post to the main looper and looper work can
        // start new tasks. Each wait is bounded by the 5000 passed to awaitIdle.
        for (int i = 0; i < 3; i++) {
            BackgroundTask.awaitIdle(5000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the section's button on the main screen. */
    protected void section(SessionType type) {
        ViewGroup buttons = main.findViewById(R.id.SessionSelectionButtonsWidget);
        // The button's index is the section's position in MenuSectionBuilder's list, so the widget
        // must hold one child per section in that order. An unknown type gives index -1,
        // getChildAt returns null, and click throws.
        click(buttons.getChildAt(new MenuSectionBuilder().getSections().indexOf(type)));
    }

    /** The view of the first page (day or list page) of the section shown. */
    protected View page() {
        ViewGroup pager = main.findViewById(R.id.pager);
        return ((SectionsPagerAdapter) ((androidx.viewpager.widget.ViewPager) pager).getAdapter()).getFragments().get(0).getView();
    }

    protected ViewGroup buttons() {
        return page().findViewById(R.id.ButtonPanel);
    }

    /** The first view below the page's button panel whose text starts with the label. */
    protected View button(String label) {
        View found = find(buttons(), label);
        if (found == null) throw new AssertionError("no button " + label + " in " + text(buttons()));
        return found;
    }

    private static View find(View view, String label) {
        // The search is depth first in child order, so the first match in layout order wins.
        // Because of startsWith, the label "Stop" also matches a text such as "Stop left".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) {
            // Event buttons take the tap on their container.
            return view.getParent() instanceof ViewGroup && ((View) view.getParent()).hasOnClickListeners() ? (View) view.getParent() : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page's list rows as the adapter draws them. */
    protected String row(int position) {
        ListView list = page().findViewById(R.id.ItemsListView);
        // getView without a convertView builds a fresh row on each call, so the text reflects the
        // adapter's current data.
        return text(list.getAdapter().getView(position, null, list));
    }

    protected int rows() {
        return ((ListView) page().findViewById(R.id.ItemsListView)).getAdapter().getCount();
    }

    /** The shown texts below a view, one line each. */
    protected static String text(View view) {
        // A hidden or gone view contributes nothing, and neither do its children. Empty texts add
        // no line, so the compared strings hold only visible, non-empty texts in layout order.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "\n";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) builder.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }

    /** Opens a locked kind's upgrade screen through its button and starts the 24-hour trial there. */
    protected void startTrial(View lockedButton) throws Exception {
        click(lockedButton);
        Activity upgrade = start(nextStarted());
        click(upgrade.findViewById(R.id.Button_Upgrade_Close));
    }

    /** The gate of the shown section: a tap on the locked button opens the upgrade screen, whose trial then opens it. */
    protected void unlock(String label, Class<? extends Activity> upgrade) throws Exception {
        click(button(label));
        // The first tap must open exactly this upgrade activity; any other screen, or none, fails
        // here.
        assertEquals(upgrade.getName(), nextStarted().getComponent().getClassName());
        startTrial(button(label));
    }
}
