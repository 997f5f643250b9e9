/*
 * Helpers that walk the app's screens under Robolectric the way a user and the system would. click
 * finds the view that shows a label, and next builds whichever activity the previous screen asked
 * to start. back returns a finished screen's result to its caller, and answer does both steps for
 * a dialog. The main looper is run after each step, so each helper can count on the previous
 * screen's posted work having run. Documents acts as a picker app's provider, serving a local file
 * under a content URI with its name.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

/** Drives the app's screens in the tests of backups, import/export and sync, as a user would. */
public class Screens {

    /** The main screen of an install whose EULA is accepted. */
    public static Activity main() {
        DatabaseRegistry.getInstance().getDatabase().storeVersionInfo();
        Activity main = Robolectric.buildActivity(TabControlActivity.class).setup().get();
        idle();
        return main;
    }

    /** Waits for the progress screen of an import or export to close and for its worker to end. */
    public static void finish(Activity progress) throws Exception {
        // A closed progress screen is not enough. The private workerThread of ImportExportManager
        // is read by reflection and joined for up to 10 s, so its last database writes are done
        // before the test checks them.
        waitFor(progress::isFinishing);
        java.lang.reflect.Field worker = ImportExportManager.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        ((Thread) worker.get(ImportExportManager.getInstance())).join(10000);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the background queue and the main looper until done holds (at most ~10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round drains the background queue and runs the main looper, and it sleeps 50 ms
        // only while done is still false. One longer drain follows even if done never held, so
        // callers check the outcome themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            BackgroundTask.awaitIdle(50);
            idle();
            if (!done.getAsBoolean()) Thread.sleep(50);
        }
        BackgroundTask.awaitIdle(1000);
        idle();
    }

    /** Clicks the view that shows the text of resId (or its clickable parent). */
    public static void click(Activity activity, int resId) {
        View v = find(activity.getWindow().getDecorView(), activity.getString(resId));
        assertNotNull(activity.getString(resId), v);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // A TextView whose text equals the label counts only through the nearest view with a click
        // listener, itself or an ancestor. If there is none, the depth-first search goes on with
        // the remaining children.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) return c;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Starts the screen that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // The intent is peeked first so that an empty queue fails with a message, then popped so
        // the next call sees the following start. The activity is built with that intent, so its
        // extras reach the new screen.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", intent);
        shadowOf(from).getNextStartedActivity();
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return started;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void back(Activity from, Activity done) {
        ShadowActivity d = shadowOf(done);
        // The result is delivered by hand: the caller receives the finished screen's own intent as
        // the request, together with its result code and data.
        shadowOf(from).receiveResult(done.getIntent(), d.getResultCode(), d.getResultIntent());
        idle();
    }

    /** Picks one kind of export from the drawer and starts the screen it opens next. */
    public static Activity chooseExport(Activity main, int kind) throws Exception {
        click(main, fensano.application.nursing.R.string.label_export);
        Activity select = next(main);
        // The selection screen returns the chosen kind as its result, and main reacts by starting
        // that kind's next screen, which is returned already built.
        click(select, kind);
        back(main, select);
        return next(main);
    }

    /** Waits for the export's progress screen to close and hands back what the app shares. */
    public static Uri shared(Activity main, Activity progress) throws Exception {
        finish(progress);
        back(main, progress);
        // main shares through a chooser. The started intent wraps the ACTION_SEND in EXTRA_INTENT,
        // and the file's URI is that send's EXTRA_STREAM.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Opens the main menu's Options screen. */
    public static Activity options(Activity main) throws Exception {
        click(main, fensano.application.nursing.R.string.label_options);
        return next(main);
    }

    /** Opens one option screen: Options, then the row that shows the text of labelId. */
    public static Activity option(Activity main, int labelId) throws Exception {
        Activity options = options(main);
        click(options, labelId);
        return next(options);
    }

    /** A document that a picker app hands over: a content URI with its display name. */
    public static Uri document(File file) {
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        // The file's absolute path becomes the URI's path, which openFile turns back into the
        // file.
        return Uri.parse("content://test.documents" + file.getAbsolutePath());
    }

    public static class Documents extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever columns are asked for, the cursor has one row that holds the last path segment
         * as the display name.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The requested mode is ignored, and the file is always opened read-only.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Answers the alert dialog that from opened with the button buttonId. */
    public static void answer(Activity from, int buttonId) throws Exception {
        // The dialog runs as an activity here, so next builds it, the button is clicked on it, and
        // back hands its result to from.
        Activity dialog = next(from);
        dialog.findViewById(buttonId).performClick();
        back(from, dialog);
    }
}
