/*
 * Tracks every live activity so the whole app can be closed and relaunched. BaseActivity adds each
 * instance in onCreate and removes it in onDestroy. restartApp finishes them all, polls until the
 * list drains, then launches the start screen with the current session type in day view.
 */
package app.activity;

import android.app.Activity;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.SessionManager;

import app.res2.ViewMode;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {

        if (instance == null) instance = new ActivityStack();
        return instance;
    }

    public void register(Activity activity) {

        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {

        // Iterates a copy so that an unregister reaching the list mid-loop cannot disturb the
        // iteration.
        for (Activity activity: new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public static void restartApp() {

        getInstance().finishAll();

        new Thread() {
            {
                // A daemon, so a wait that never ends cannot keep the process alive.
                setDaemon(true);
            }

            @Override
            public void run() {

                // The list empties only after each finished activity has run onDestroy and
                // unregistered itself, so the relaunch waits for that, checking every 100 ms.
                while (!getInstance().getActivities().isEmpty()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ApplicationInititalizeActivity.launch(SessionManager.getInstance().getSessionType(), ViewMode.DayView);
            }

        }.start();

    }
}
