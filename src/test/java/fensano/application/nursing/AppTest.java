/*
 * Base of the Robolectric tests: helpers bring the app to a known state, and a teardown wipes its
 * static state by scanning its compiled classes. settle and posted run the main looper, so work
 * the app posts there runs. The teardown drains the queue and closes the database before clearing
 * any field, so nothing writes after the close.
 */
package fensano.application.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.tracking.MainDatabase;
import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

/**
 * Base of the app's Robolectric tests. The app keeps its state in static singletons (database,
 * settings, hubs, caches), and Robolectric runs every test in one class loader, so after each test
 * the background queue is drained, the database is closed and every static field that holds one of
 * the app's own objects is cleared (the app's own non-enum types, and the android objects it keeps,
 * all made lazily): the next test's application starts from nothing, as after a fresh install. The
 * app's own looping threads end once the application they were started for is gone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Runs the background queue, then what it posted to the main looper. */
    public static void settle() {
        BackgroundTask.awaitIdle(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the EULA as accepted, as the app does when the user accepts it. */
    public static void acceptEula() {
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        db.storeVersionInfo();
        db.checkChangeLog();
    }

    /** Accepts the EULA as the app stores it, then opens the main screen through the launcher. */
    public static ActivityController<TabControlActivity> openMain(Intent intent) {
        acceptEula();
        ApplicationInititalizeActivity start = Robolectric.buildActivity(ApplicationInititalizeActivity.class, intent).setup().get();
        // The launcher decides which screen comes next and starts it. Building TabControlActivity
        // from that started intent passes on whatever extras the launcher forwarded.
        ActivityController<TabControlActivity> main = Robolectric.buildActivity(TabControlActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        settle();
        return main;
    }

    /** The notification with this id once posted (looked for every 50 ms, at most 5 s), or null. */
    public static Notification posted(int id) throws InterruptedException {
        return posted(id, notification -> true);
    }

    /** The same, once the notification posted with this id is the one wanted. */
    public static Notification posted(int id, Predicate<Notification> wanted) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            // Each of the 100 rounds runs the main looper first, so a post queued there lands
            // before the manager is asked, then sleeps 50 ms. A notification that exists but fails
            // wanted counts as not yet posted.
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager).getNotification(id);
            if (n != null && wanted.test(n)) return n;
            Thread.sleep(50);
        }
        return null;
    }

    @After
    public void clearAppState() throws Exception {
        // The queue is drained first, so no pending task writes to the database after it closes.
        BackgroundTask.awaitIdle(5000);
        DatabaseRegistry.getInstance().getDatabase().closeDatabase();
        URL url = MyApplication.class.getResource("MyApplication.class");
        // MyApplication.class sits under fensano/application/nursing, so four parent steps reach
        // the class-output root that the scan starts from.
        File root = new File(url.toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
        clear(root, root);
    }

    private void clear(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String rel = root.toURI().relativize(f.toURI()).getPath();
            if (f.isDirectory()) {
                // The pattern must match the whole relative path, so only top-level directories
                // with those library names are skipped; every other directory is searched.
                if (!rel.matches("(android|androidx|com|kotlin|org|META-INF)/")) clear(root, f);
            } else if (rel.endsWith(".class")) {
                Class<?> c;
                try {
                    // Loading without initialising keeps the static initialisers of classes the
                    // test never used from running. Classes that fail to load are skipped.
                    c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, getClass().getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    Class<?> type = field.getType();
                    // A field is cleared when its type comes from the app's class loader and is
                    // neither an enum nor a library type, or when its type is an android one.
                    // Primitive and JDK types come from the bootstrap loader and are kept, and so
                    // are final fields.
                    boolean own = type.getClassLoader() == c.getClassLoader() && !type.isEnum()
                            && !type.getName().matches("(java|javax|androidx|com|kotlin|org)\\..*");
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (own || type.getName().startsWith("android."))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
