package fensano.application.nursing;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.BackgroundTask;
import data.DatabaseRegistry;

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

    @After
    public void clearAppState() throws Exception {
        BackgroundTask.awaitIdle(5000);
        DatabaseRegistry.getInstance().getDatabase().closeDatabase();
        URL url = MyApplication.class.getResource("MyApplication.class");
        File root = new File(url.toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
        clear(root, root);
    }

    private void clear(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String rel = root.toURI().relativize(f.toURI()).getPath();
            if (f.isDirectory()) {
                if (!rel.matches("(android|androidx|com|kotlin|org|META-INF)/")) clear(root, f);
            } else if (rel.endsWith(".class")) {
                Class<?> c;
                try {
                    c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, getClass().getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    Class<?> type = field.getType();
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
