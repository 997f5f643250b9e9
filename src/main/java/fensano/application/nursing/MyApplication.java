/*
 * Application subclass that keeps the application context in a static field for code that has no
 * context of its own. It also runs start-up: settings and data hubs, notification channels,
 * scheduled updates, a log reset and a billing refresh. A light sensor reading taken per shown
 * activity feeds the theme.
 */
package fensano.application.nursing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.format.LightSensorReader;
import app.format.SyncLogger;
import app.icon.ThemeManager;
import app.license.PricesAndPurchasesUpdater;
import app.license.PricesUpdatedCallback;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.widget.NotificationChannels;

import fensano.application.nursing.services.GuiUpdateReceiver;

/**
 * The application (manifest android:name): keeps the application context for the whole process
 * and does the start-up work that nothing else does.
 */
public class MyApplication extends Application {

    /**
     * Set at the start of onCreate; getAppContext returns null before that.
     */
    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Stores the prices and purchases that billing reports: at the start and after a database
     * file replaced the one they were stored in.
     */
    public static void updatePricesAndPurchases() {
        // The callback only logs that the update completed.
        new PricesAndPurchasesUpdater().updatePricesAndPurchases(new PricesUpdatedCallback() {
            @Override
            public void onComplete() {
                SyncLogger.logWithClass("MyApplication", "prices and purchases updated");
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so code reached from the start-up calls below can use getAppContext.
        context = getApplicationContext();

        // Settings with their defaults (this opens the database), then the running state per child.
        AppSettings.getInstance();
        DataHub.getInstance();

        // Notification channels exist only from Android 8.0 (API 26), so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannels().createAllChannels();
        }
        GuiUpdateReceiver.scheduleUpdates();
        // Re-applies the analytics consent.
        SyncLogger.clearLogs();
        updatePricesAndPurchases();

        // The light sensor decides night mode while the system reports none: it reads while an
        // activity is shown, and the average of that time applies to the next screens.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Reading starts on each resume and ends on the matching pause.
                LightSensorReader.getInstance().start(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The average brightness over the time the activity was shown is applied when it
                // pauses, so the next screen uses it.
                ThemeManager.updateFromBrightness(LightSensorReader.getInstance().stopAndGetAverage());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
