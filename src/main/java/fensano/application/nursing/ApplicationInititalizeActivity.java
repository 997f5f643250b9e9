package fensano.application.nursing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.activity.ActivityStack;
import app.entry.Picture;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.res2.ViewMode;
import app.settings.AppSettings;
import app.tracking.DataHub;

import data.BackgroundTask;
import data.DatabaseRegistry;

import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher and the way back into the app (widgets, notifications, restarts): sets the child
 * ("ProfileId"), the section ("SessionType") and the tab ("ViewType") it is given, starts the main
 * screen and finishes.
 */
public class ApplicationInititalizeActivity extends Activity {

    /**
     * Callable from any context and thread: a new task replaces whatever screens were open.
     */
    public static void launch(SessionType type, ViewMode mode) {
        Context context = MyApplication.getAppContext();
        Intent intent = new Intent(context, ApplicationInititalizeActivity.class);
        intent.putExtra("SessionType", type.ordinal());
        intent.putExtra("ViewType", mode.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies the database file behind path over the app's database, reloads the settings and the
     * data from it and opens the main screen again at the given section and tab.
     */
    public static void importDatabaseAndRestart(SessionType type, ViewMode mode, Uri path) {
        Context context = MyApplication.getAppContext();
        // Queued writes (logs) would reopen the old file while it is being replaced.
        BackgroundTask.awaitIdle(5000);
        DatabaseRegistry.getInstance().getDatabase().closeDatabase();
        File database = context.getDatabasePath("Nursing");
        // The file is copied beside the database and takes its place only when the copy is whole.
        File copy = new File(database.getPath() + ".import");
        try (InputStream in = context.getContentResolver().openInputStream(path);
             OutputStream out = new FileOutputStream(copy)) {
            FileHelper.copyStream(in, out);
            if (!copy.renameTo(database)) {
                throw new IOException("Cannot replace the database with " + copy);
            }
        } catch (Exception e) {
            SyncLogger.logException("ApplicationInititalizeActivity: importDatabase", e);
            // The data stays as it was; the app restarts all the same and tells the user.
            Toast.makeText(context, R.string.label_error_import_failed, Toast.LENGTH_LONG).show();
        }
        AppSettings.getInstance().reload();
        // Purchases come from billing, as at a process start, not from the imported file.
        MyApplication.updatePricesAndPurchases();
        DataHub.getInstance().reloadAll();
        AppSettings.getInstance().notifyListeners();
        ActivityStack.getInstance().finishAll();
        launch(type, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        long profileId = intent.getLongExtra("ProfileId", -1);
        if (profileId > -1) {
            Picture profile = DataHub.getInstance().getProfileStore().getProfile(profileId);
            if (profile != null) {
                DataHub.getInstance().setCurrentProfile(profile);
            }
        }

        // Without extras (the launcher) the last section and tab stay.
        int type = intent.getIntExtra("SessionType", -1);
        if (type > -1) {
            ViewMode mode = ViewMode.fromOrdinal(intent.getIntExtra("ViewType", ViewMode.DayView.ordinal()));
            SessionManager.getInstance().updateSessionAndViewType(SessionType.fromOrdinal(type), mode);
        }

        startActivity(new Intent(this, TabControlActivity.class));
        finish();
    }
}
