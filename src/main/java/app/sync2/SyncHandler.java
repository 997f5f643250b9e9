/*
 * Runs Drive sync without an activity. The Drive client is built from the stored SyncAccountName
 * on first use and then reused, and both public methods are synchronized on the instance.
 * connectToDrive runs syncFiles with a callback that ignores the result. syncWithDrive reports
 * every outcome through the caller's callback: failed preconditions report at once; otherwise,
 * after syncFiles, a BackgroundTask checks the result, cleans dirty files in the folder, uploads
 * dirty entries, posts listener notices to the main thread when data changed and reports the final
 * result. A recoverable auth error sets the auth-error flag and reports ErrorUserAuth.
 */
package app.sync2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import data.BackgroundTask;
import data.DatabaseRegistry;
import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.device.SyncIdGenerator;
import app.entry.EntryListener;
import app.entry.EntrySummary;
import app.format.AlertLevel;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.sync.SyncWriter;

// Connects to Google Drive and uploads locally changed entries as a new sync file.
public class SyncHandler {

    private final Context context = MyApplication.getAppContext();
    private GoogleAccountCredential credential = null;
    private Drive drive = null;
    /**
     * Set to true only after a successful initDrive and never reset, so a later change of
     * SyncAccountName does not rebuild the client.
     */
    private boolean initialized = false;
    private static final String[] DRIVE_SCOPES = {"https://www.googleapis.com/auth/drive"};

    private boolean initDrive() {
        // The credential is replaced before the account check, so it is rebuilt on each attempt
        // even when no account is stored.
        credential = GoogleAccountCredential.usingOAuth2(MyApplication.getAppContext(), Arrays.asList(DRIVE_SCOPES))
                .setBackOff(new ExponentialBackOff());
        String accountName = AppSettings.getInstance().getString("SyncAccountName");
        if (accountName == null || accountName.isEmpty()) {
            SyncLogger.logInfo("Cannot write data -> no sync account: " + accountName);
            return false;
        } else {
            credential.setSelectedAccountName(accountName);
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName(MyApplication.getAppContext().getString(R.string.app_name)).build();
            initialized = true;
            return true;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        return ni != null && ni.isConnected();
    }

    /**
     * The three guards only log and return without telling the caller; the declared exception can
     * come only from syncFiles.
     */
    public synchronized void connectToDrive() throws UserRecoverableAuthIOException {
        if (!SyncDatabase.getInstance().isEnabled()) {
            SyncLogger.logSync("SyncHandlerconnectToDrive: sync not enabled", AlertLevel.HIGH);
            SyncLogger.logErrorMessage("SyncHandlerConnectToDrive", "sync not enabled");
            return;
        } else if (!isNetworkAvailable()) {
            SyncLogger.logSync("SyncHandlerconnectToDrive: device offline", AlertLevel.HIGH);
            SyncLogger.logErrorMessage("SyncHandlerConnectToDrive", "device offline");
            return;
        } else if (!initialized) {
            if (initDrive() == false) {
                SyncLogger.logErrorMessage("SyncHandlerConnectToDrive", "not initialized");
                return;
            }
        }

        SyncCallback callback = new SyncCallback() {
            @Override
            public void onResult(SyncResult result) {
                // dummy
            }
        };

        // No progress dialog is passed, since there is no screen to show it on.
        DriveSyncHelper.syncFiles(drive, credential, null, callback);
    }

    public synchronized void syncWithDrive(final SyncCallback callback) {
        // Logs are flushed before any check, so they are flushed even when sync is disabled or the
        // device is offline.
        DatabaseRegistry.getInstance().getDatabase().flushLogs();
        if (!SyncDatabase.getInstance().isEnabled()) {
            SyncLogger.logSync("SyncHandler: sync not enabled", AlertLevel.HIGH);
            callback.onResult(SyncResult.NotEnabled);
            return;
        } else if (!isNetworkAvailable()) {
            SyncLogger.logSync("SyncHandler: device offline", AlertLevel.HIGH);
            callback.onResult(SyncResult.NotConnected);
            return;
        } else if (!initialized) {
            if (initDrive() == false) {
                SyncLogger.logSync("SyncHandler: not initialized", AlertLevel.HIGH);
                callback.onResult(SyncResult.Error);
                return;
            }
        }

        try {
            DriveSyncHelper.syncFiles(drive, credential, null, new SyncCallback() {
                @Override
                public void onResult(final SyncResult result) {
                    // The follow-up work, which includes file writing and a Drive upload, runs in
                    // a BackgroundTask rather than on the thread that called onResult.
                    new BackgroundTask() {
                        public void runTask() {

                            // Any failed sync result is passed through unchanged, and no upload is
                            // tried.
                            if (!result.isSuccess()) {
                                callback.onResult(result);
                                return;
                            }
                            final String resourceId = AppSettings.getInstance().getString("SyncResourceId");
                            if (resourceId == null || resourceId.isEmpty()) {
                                callback.onResult(SyncResult.Error);
                                return;
                            }

                            // A failed clean-up of dirty files reports Error before any new file
                            // is written.
                            if (!SyncDatabase.getInstance().cleanUpDirtyFiles(resourceId, drive)) {
                                callback.onResult(SyncResult.Error);
                                return;
                            }


                            List<EntrySummary> dirtyEntries = SyncDatabase.getInstance().getUnfiledDirty();
                            // A null or empty list skips the upload, and the sync result is
                            // reported as it is.
                            boolean hasDirty = (dirtyEntries != null && !dirtyEntries.isEmpty());
                            boolean uploadFailed = false;

                            if (hasDirty) {
                                try {
                                    SyncLogger.logWithClass(this, "Dirty objects were found.");
                                    // The change time is recorded before the file is written.
                                    DriveSyncHelper.recordChangeTime();
                                    SyncLogger.logWithClass(this, "Reset time.");

                                    String fileName = SyncIdGenerator.generateUId();
                                    SyncLogger.logWithClass(this, "Filename=" + fileName);

                                    java.io.File fileContent = new java.io.File(FileHelper.getSyncCacheDir().getAbsolutePath(), fileName);

                                    SyncLogger.logWithClass(this, "FileContent=" + fileContent);
                                    fileContent.createNewFile();
                                    SyncLogger.logSync("create new sync file: " + fileName, AlertLevel.LOW);

                                    Writer printWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileContent)));
                                    SyncWriter writer = new SyncWriter(fileName, printWriter);
                                    // A false status means the file is not uploaded and the run
                                    // reports Error.
                                    boolean status = writer.writeEntries(null, dirtyEntries, 0, 0);
                                    // The writer is closed before FileContent reads the file, so
                                    // buffered text is on disk when the upload starts.
                                    printWriter.close();

                                    if (status) {
                                        FileContent mediaContent = new FileContent("text/plain", fileContent);
                                        com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
                                        body.setName(fileName);
                                        body.setMimeType("text/plain");
                                        List<String> parents = Arrays.asList(resourceId);
                                        body.setParents(parents);

                                        com.google.api.services.drive.model.File file = drive.files().create(body, mediaContent).execute();
                                        SyncLogger.logSync("file written: " + fileName, AlertLevel.LOW);
                                    } else uploadFailed = true;
                                } catch (FileNotFoundException e) {
                                    uploadFailed = true;
                                    SyncLogger.logSync("SyncHandler: FileNotFoundException: " + e, AlertLevel.HIGH);
                                    SyncLogger.logExceptionWithTag("SyncHandler", "Exception", e);
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    uploadFailed = true;
                                    SyncLogger.logSync("SyncHandler: IOException: " + e, AlertLevel.HIGH);
                                    SyncLogger.logExceptionWithTag("SyncHandler", "Exception", e);
                                    e.printStackTrace();
                                }
                            }

                            // This depends only on the syncFiles result, so listeners are notified
                            // even when the upload failed: with SuccessChanged and a failing
                            // write, listeners are notified and the callback still receives Error.
                            if (result.isChanged()) {
                                Handler handler = new Handler(MyApplication.getAppContext().getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncLogger.logWithClass(this, "SyncResult was changed -> updateNotifiables");
                                        DatabaseRegistry.getInstance().getDatabase().notifyListeners(EntryListener.ChangeType.ProfileStructureChanged);
                                        DatabaseRegistry.getInstance().getDatabase().notifyListeners(EntryListener.ChangeType.SyncFinished);

                                    }
                                });
                            }
                            // Example: SuccessUnchanged with no dirty entries is reported as
                            // SuccessUnchanged, while SuccessUnchanged followed by an IOException
                            // during upload becomes Error.
                            callback.onResult(uploadFailed ? SyncResult.Error : result);
                        }
                    }.execute();
                }
            });
        } catch (UserRecoverableAuthIOException ex) {
            SyncLogger.logSync("UserRecoverableAuthIOException in background thread -> return error", AlertLevel.HIGH);
            SyncLogger.logErrorMessage("SyncHandler", "UserRecoverableAuthIOException in background thread -> return error");
            // The flag is stored so that code elsewhere can see a background authorization
            // failure; the callback gets ErrorUserAuth.
            AppSettings.getInstance().setBoolean(AppSettings.ERROR_AUTH_KEY, true, false);
            callback.onResult(SyncResult.ErrorUserAuth);
        }
    }

}
