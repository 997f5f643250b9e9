/*
 * Joins this device to an existing Drive sync. In the background it wipes local entries of six
 * categories, all profiles and the stored last sync date, then hands the Drive client to
 * DriveSyncHelper.syncFiles. The result arrives through a SyncCallback whose body is posted to the
 * main thread. There sync is switched on, the first profile becomes current, listeners hear of the
 * finished sync and the changed profile structure, and the calling activity receives the result. A
 * recoverable auth error instead releases the busy flag and the widget lock and starts the
 * recovery intent.
 */
package app.sync2;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import fensano.application.nursing.SessionManager;
import fensano.application.nursing.R;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;

import java.util.List;

import data.DatabaseRegistry;
import data.MainThreadRunnable;
import app.data.tracking.MainDatabase;
import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.entry.EntryListener;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.widget.SessionWidgetUpdater;
import ui.UiAction;

/**
 * The result list from doInBackground is never filled; the outcome reaches the activity through
 * onSyncResult or startActivityFor.
 */
public class ConnectTask extends DriveTask {

    private final MainDatabase dataStore = DatabaseRegistry.getInstance().getDatabase();
    private final SyncDatabase syncManager = SyncDatabase.getInstance();

    public ConnectTask(GoogleAccountCredential credential, SyncActivity caller) {
        super(credential, caller);

    }

    @Override
    protected List<String> doInBackground(Void... params) {
        SyncLogger.logWithClass(this, "do in background...");
        SyncProgressbarDialog.start(activity, this, UiAction.Undefined);
        if (progressDialog != null) {
            progressDialog.setLabelResource(R.string.label_connect_sync);
            progressDialog.updateProgress(2);
        }

        // Widgets and the session stay locked/busy until the callback unlocks them on the main
        // thread; if syncFiles throws anything other than a recoverable auth error, neither is
        // released here.
        SessionWidgetUpdater.lock(false, "SyncConnectTask: doInBackground");
        SessionManager.getInstance().setBusy(true);
        SyncLogger.logSync("clear all data", AlertLevel.HIGH);
        // The wipe finishes before syncFiles is called, so if the sync fails afterwards the local
        // entries, profiles and SyncLastDate are already gone.
        DatabaseRegistry.getInstance().getAggregator().deleteEntries(new EntryCategory[]{EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Measurement, EntryCategory.Temperature}, false);
        DatabaseRegistry.getInstance().getDatabase().clearProfiles();
        AppSettings.getInstance().setLong("SyncLastDate", -1, false);

        SyncCallback callback = new SyncCallback() {
            @Override
            public void onResult(final SyncResult result) {
                // The callback's body is posted to the main thread, so listener notices and
                // activity calls run there whatever thread invokes onResult.
                new MainThreadRunnable() {

                    @Override
                    public void run() {
                        // Sync is enabled for every result value, including error values; the
                        // result is only passed on to the activity at the end.
                        SyncDatabase.getInstance().setSyncEnabled(true, "Sync Connect Successfull.");

                        MainDatabase dataStore = DatabaseRegistry.getInstance().getDatabase();
                        // Because clearProfiles ran earlier, the current profile is taken from
                        // whatever profiles the sync left in the store.
                        Picture firstProfile = dataStore.getFirstProfile(false);
                        DataHub.getInstance().setCurrentProfile(firstProfile);
                        SessionManager.getInstance().setBusy(false);
                        dataStore.notifyListeners(EntryListener.ChangeType.SyncFinished);
                        dataStore.notifyListeners(EntryListener.ChangeType.ProfileStructureChanged);
                        // The tag string matches the one given to lock above, pairing the two
                        // calls.
                        SessionWidgetUpdater.unlock("SyncConnectTask: doInBackground");
                        activity.onSyncResult(result);
                    }
                }.postToMainThread();
            }
        };


        try {
            DriveSyncHelper.syncFiles(drive, credential, progressDialog, callback);
        } catch (UserRecoverableAuthIOException e) {
            SyncLogger.logInfo("===============> UserRecoverableException: " + e);
            if (progressDialog != null) {
                progressDialog.updateProgress(100);
            }
            SessionManager.getInstance().setBusy(false);
            SessionWidgetUpdater.unlock("SyncConnectTask: doInBackground");
            // Unlike the callback path, sync is not enabled here; the activity handles the intent
            // under UiAction.UserRecoveryException.
            activity.startActivityFor(e.getIntent(), UiAction.UserRecoveryException);
        }

        return null;
    }

}
