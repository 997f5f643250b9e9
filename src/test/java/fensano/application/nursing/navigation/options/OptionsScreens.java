/*
 * Walks the app's screens as a user would: views are found by their exact text, the nearest
 * clickable view is clicked, the main looper is run, and each activity the clicked screen asked
 * for is built and shown. Every controller built is kept in one shared list, which destroyFinished
 * and returnTo use to drive lifecycles. mainScreen clears that list, so it must come first in each
 * test. Robolectric's queue of started intents links the steps: a click queues an intent, and next
 * or controller consumes it.
 */
package fensano.application.nursing.navigation.options;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import data.DatabaseRegistry;
import fensano.application.nursing.ApplicationInititalizeActivity;

/**
 * Test helper: reaches the option screens as the app does (launcher → main screen → drawer →
 * Options → …) by clicking the real views and starting the activities they ask for.
 */
public class OptionsScreens {

    /**
     * Controllers built by controller, in start order; it is static, so it spans the tests of a
     * run and is reset only by mainScreen.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The main screen of an install whose EULA is accepted. */
    public static Activity mainScreen() {
        return mainScreen(new Intent());
    }

    /** The same, opened as a widget or notification opens it (extras SessionType, ViewType). */
    public static Activity mainScreen(Intent intent) {
        started.clear();
        DatabaseRegistry.getInstance().getDatabase().storeVersionInfo();
        // The launcher itself is not put in the started list; only the activity it starts, built
        // by next, is tracked.
        return next(Robolectric.buildActivity(ApplicationInititalizeActivity.class, intent).setup().get());
    }

    /** Destroys the screens that finished, then returns the activity the app started next, if any within 5 s. */
    public static Intent afterFinishing() throws InterruptedException {
        destroyFinished();
        // 100 ms times the 50 polls in nextStartedByApp gives the 5 s bound.
        return nextStartedByApp(100);
    }

    /** The activity the app started next, looked for 50 times, every intervalMillis; null if none. */
    public static Intent nextStartedByApp(long intervalMillis) throws InterruptedException {
        Intent intent = null;
        // The loop stops at the first intent found, so the longest wait is 50 × intervalMillis,
        // e.g. 5 s for 100 ms; each round sleeps before looking, so even an intent already queued
        // costs one interval.
        for (int i = 0; i < 50 && intent == null; i++) {
            Thread.sleep(intervalMillis);
            // Reads the application's queue rather than one activity's, so starts made from
            // services or receivers are seen too; each call takes the intent it returns off the
            // queue.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Drawer → Options on the main screen. */
    public static Activity options(Activity main) {
        return next(click(main, "Options"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the clickable view that holds the given text; returns the activity. */
    public static Activity click(Activity activity, String text) {
        // The whole decor view is searched, so when the same text appears twice the first match in
        // tree order is clicked.
        click(activity.getWindow().getDecorView(), text);
        return activity;
    }

    /** The same, within one part of a screen. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view \"" + text + "\"");
        while (!v.isClickable()) v = (View) v.getParent();
        // Labels are often not clickable themselves, so the loop above climbs parents until it
        // reaches a clickable one, such as the row that holds the label.
        v.performClick();
        // Running the looper lets posted work and activity starts settle before the caller
        // inspects the result.
        idle();
    }

    /** The nursing page's "Left" timer button on the main screen. */
    public static TextView leftButton(Activity main) {
        ViewGroup panel = main.findViewById(fensano.application.nursing.R.id.ButtonPanel);
        // Takes the first TextView child whose text starts with "Left" followed by a newline, so a
        // two-line label qualifies while a bare "Left" does not.
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Left\n")) return (TextView) v;
        }
        throw new AssertionError("no Left button");
    }

    public static View find(View v, String text) {
        // Depth-first; the full text must be equal, so "Units" does not match "Units / Item /
        // Comments". Returns the first match in child order, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Destroys the screens that finished, as the system would. */
    public static void destroyFinished() {
        for (ActivityController<?> c : started) {
            // Only activities that are finishing and not yet destroyed go through pause, stop and
            // destroy, so a second call leaves them alone.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        idle();
    }

    /** Starts (and shows) the activity that the given one asked for last. */
    public static <T extends Activity> T next(Activity from) {
        // setup creates, starts and resumes the activity, so it is in front when returned.
        return OptionsScreens.<T>controller(from).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(Activity from) {
        // Taking the intent removes it from the shadow's queue, so each start can be built only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from);
        try {
            // The class is loaded from the intent's component name and the intent is passed on so
            // the new activity sees its extras; the cast to T is unchecked.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            // Recorded before setup so destroyFinished and returnTo can drive this activity later.
            started.add(c);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of the dialog shown last whose text is given. */
    public static void pickInDialog(String text) {
        // The list is looked up by id in the latest dialog, so the selection dialog must be the
        // one shown most recently.
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(fensano.application.nursing.R.id.ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are compared by the string form of their adapter item, which must equal the
            // text exactly.
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                // A null view is passed; the list's item click listener gets the row position and
                // id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** The user comes back to a screen that another one covered: it stops and starts again. */
    public static void returnTo(Activity activity) {
        for (ActivityController<?> c : started) {
            // The full pause, stop, restart, start, resume sequence runs the screen's restart path
            // as on a device; an activity not in the list is not touched.
            if (c.get() == activity) c.pause().stop().restart().start().resume();
        }
        idle();
    }
}
