/*
 * Runs app-data syncing through a Google Drive folder and keeps the process-wide sync status in
 * plain static fields that every caller shares. Change notifications are debounced into one
 * background sync. The folder can be shared with another user and its id sent by mail, and sync
 * failures are shown as dialogs or toasts. syncFiles reads the account name, folder id and last
 * sync time from AppSettings, builds a Drive query, pages through the results and hands the file
 * list and callback to SyncDatabase. Early failures report SyncResult.Error through the callback;
 * only UserRecoverableAuthIOException leaves the method.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;
import fensano.library.utilities.dialog.CustomAlertDialog;

import app.activity.BaseActivity;
import app.data.tracking.SyncDatabase;
import app.format.AlertLevel;
import app.format.DateHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.sync2.SyncCallback;
import app.sync2.SyncResult;
import app.sync2.SyncWriterThread;
import ui.UiAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriveSyncHelper {
    /**
     * Last result stored through setSyncState; null until the first call.
     */
    private static SyncResult syncState = null;
    /**
     * Set only through setSyncing; nothing in this class changes it on its own.
     */
    private static boolean syncing = false;
    /**
     * Epoch milliseconds of the latest recordChangeTime call; -1 until the first call.
     */
    private static long lastChangeTime = -1;

    /**
     * Debounces changes. Each call stamps the time and posts a check 10 s later, and that check
     * syncs only if no newer change came in the last 8 s. Example: calls at t=0 s and t=5 s; the
     * check at t=10 sees diff=5 s and skips, and the check at t=15 sees diff=10 s and syncs once.
     * While SessionManager reports busy, the call is dropped without updating the time.
     */
    public static void scheduleDirtyCheck() {
        if (SessionManager.getInstance().isBusy()) {
            return;
        }
        recordChangeTime();
        // The main-looper Handler runs the delayed check on the UI thread whatever thread called
        // this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The difference is measured from the newest change recorded by any call, not from
                // the call that posted this check.
                long diff = new Date().getTime() - lastChangeTime;
                SyncLogger.logSync("DirtyObjectWasAdded: diff = " + diff, AlertLevel.LOW);
                // The 8 s threshold sits below the 10 s delay, so the check posted by the latest
                // call normally passes. Any earlier check sees a more recent change and skips.
                if (diff > 1000*8) {
                    SyncWriterThread.syncOnceInBackground();
                }
            }
        }, 1000 * 10);
    }

    public static SyncResult getSyncState() {
        return syncState;
    }

    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable() {
        Context context = MyApplication.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Public so other code can restart the debounce window without posting a new check.
     */
    public static void recordChangeTime() {
        lastChangeTime = new Date().getTime();
    }

    /**
     * Builds a share mail: the subject is the sync account name plus a label, and the body holds
     * the resource id twice, once in a link and once as plain text. The receiver pre-fills
     * EXTRA_EMAIL as a one-element array, the user picks the mail app from a chooser, and the
     * recipient is logged.
     */
    public static void sendSyncMail(final BaseActivity activity, String recieverMail, String resourceId) {
        Resources res = MyApplication.getAppContext().getResources();
        String subjectString = AppSettings.getInstance().getString("SyncAccountName") +  " "+res.getString(R.string.label_share_sync_folder);
        String messageString = res.getString(R.string.label_share_sync_text) + "\n"+ "www.app-site.example/enableSync?resourceId="+resourceId;

        messageString += res.getString(R.string.label_email_part_2) + " " + resourceId;

        Intent iEmailSharing = new Intent(Intent.ACTION_SEND);
        iEmailSharing.setType("text/html");
        iEmailSharing.putExtra(Intent.EXTRA_SUBJECT, subjectString);
        iEmailSharing.putExtra(Intent.EXTRA_EMAIL, new String[]{recieverMail});
        iEmailSharing.putExtra(Intent.EXTRA_TEXT, messageString);

        // An activity is needed to start the chooser; its title is the app name.
        activity.startActivity(Intent.createChooser(iEmailSharing, res.getText(R.string.app_name)));
        SyncLogger.logSync("Sync mail send to: " + recieverMail + " with resourceId "+resourceId, AlertLevel.HIGH);
    }

    public static void setSyncState(SyncResult state) {
        syncState = state;
    }

    public static void setSyncing(boolean syncing) {
        DriveSyncHelper.syncing = syncing;
    }

    /**
     * Grants the given address a user-type writer permission on the folder through the Drive
     * permissions API. execute() is a blocking network call, so on Android it cannot run on the
     * main thread. Failures reach the caller as IOException, and the log line is written only
     * after success.
     */
    public static void shareSyncFolder(Drive service, final String emailAdress, final String bremFolderId) throws IOException {
        Permission permission = new Permission();
        permission.setEmailAddress(emailAdress);
        permission.setType("user");
        permission.setRole("writer");

        service.permissions().create(bremFolderId, permission).execute();
        SyncLogger.logSync("Sync folder shared to: " + emailAdress + " with resourceId "+bremFolderId, AlertLevel.HIGH);
    }

    /**
     * Maps Error, WrongVersion, ErrorInit and ErrorGeneral to an error dialog carrying uiAction.
     * Any other result, including NotConnected and null, shows nothing.
     */
    public static void showSyncError(final BaseActivity activity, SyncResult syncState, UiAction uiAction) {
        if (syncState == SyncResult.Error) {
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_sync_error_try_again, uiAction, true, false,false);
        }else if (syncState == SyncResult.WrongVersion) {
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_sync_wrong_version, uiAction, true, false,false);
        }else if (syncState == SyncResult.ErrorInit) {
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_sync_error_init, uiAction, true, false,false);
        }else if (syncState == SyncResult.ErrorGeneral) {
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_sync_error, uiAction, true, false,false);
        }
    }

    /**
     * Only Error, WrongVersion and NotConnected produce a toast. The text is resolved on the
     * calling thread and the toast is posted to the main looper, so background sync threads can
     * call this.
     */
    public static void showSyncToast(final SyncResult syncState) {
        if (syncState == SyncResult.Error || syncState == SyncResult.WrongVersion || syncState == SyncResult.NotConnected) {
            final Context context = MyApplication.getAppContext();
            String message = "";
            if (syncState == SyncResult.WrongVersion) {
                message = context.getString( R.string.label_sync_wrong_version);
            }else if (syncState == SyncResult.Error) {
                message = context.getString(R.string.label_sync_error_try_again);
            }else if (syncState == SyncResult.NotConnected) {
                message = context.getString(R.string.label_sync_error_not_connected);
            }

            // The anonymous Runnable can capture only effectively final locals, and message is
            // reassigned above, so it is copied here.
            final CharSequence c = message;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, c, duration);
                    toast.show();
                }
            });
        }
    }

    public static void syncFiles(final Drive mService, GoogleAccountCredential credentials, final SyncProgressbarDialog progressbarDialog, SyncCallback syncCallback) throws UserRecoverableAuthIOException {
        SyncLogger.logWithClass(DriveSyncHelper.class, "syncFiles");

        // read the sync account from the settings
        String accountName = AppSettings.getInstance().getString("SyncAccountName");
        SyncLogger.logWithClass(DriveSyncHelper.class,"accountName=" + accountName);

        // Without an account name or credential, Error is reported and Drive is never contacted.
        if (accountName == null || accountName.isEmpty() || credentials == null) {
            SyncLogger.logErrorMessage("SyncHelperSyncFiles", "accountName not set or credential null: accountName  = " + accountName + ", credentials = " + credentials);
            SyncLogger.logSync("Error: accountName not set or credential null: accountName  = " + accountName + ", credentials = " + credentials, AlertLevel.HIGH);
            syncCallback.onResult(SyncResult.Error);
            return;
        }

        // The stored account is selected on the credential before any Drive request below.
        credentials.setSelectedAccountName(accountName);

        String resourceId = AppSettings.getInstance().getString("SyncResourceId");

        SyncLogger.logWithClass(DriveSyncHelper.class, "resourceId=" + resourceId);

        // A missing or empty folder id also ends with Error before any request.
        if (resourceId == null || resourceId.isEmpty()) {
            SyncLogger.logErrorMessage("SyncHelperSyncFiles", "resourceId not set: " + resourceId);
            SyncLogger.logSync("Error: Cannot sync -> resourceId = " + resourceId, AlertLevel.HIGH);
            syncCallback.onResult(SyncResult.Error);
            return;
        }

        SyncLogger.logDebug("resourceId ='" + resourceId+ "'");

        // remove white spaces from the resourceId
        resourceId = resourceId.trim();
        resourceId = resourceId.replace(" ", "");

        SyncLogger.logDebug("adaptedResourceId ='" + resourceId+ "'");

        // ------------------------- Read local data--------
        long lastModifiedTimeLong = AppSettings.getInstance().getLong("SyncLastDate");

        SyncLogger.logDebug("lastModifiedTimeLong=" + lastModifiedTimeLong);

            final String query;
            // With a progress dialog, every file in the folder is listed. Without one, files whose
            // name contains this device's Android id are skipped, e.g. "'X' in parents and not
            // name contains '<androidId>'".
            if (progressbarDialog != null) {
                query = "'" + resourceId + "' in parents";
            } else {
                //exclude mine
                query = "'" + resourceId + "' in parents and not name contains '" + UniqueIdGenerator.getAndroidId() + "'";
            }

            // only files modified after the last sync date
            String queryWithTime = "";
            // After a previous sync, only files with modifiedTime later than the stored time,
            // formatted as ISO UTC, are listed. With -1, the whole folder is listed.
            if(lastModifiedTimeLong != -1) {
                String formattedTime = DateHelper.getInstance().formatIsoUtc(lastModifiedTimeLong);
                queryWithTime = query + " and modifiedTime > '"+formattedTime+"'";
            }else{
                queryWithTime = query;
            }


            SyncLogger.logDebug("query=" + queryWithTime);

                Drive.Files.List request;
                try {
                    request = mService.files().list().setQ(queryWithTime);

                    // Only the paging token and each file's id, name and modifiedTime are
                    // returned. nextPageToken has to be requested here, or paging would stop after
                    // the first page.
                    request.setFields("nextPageToken, files(id, name, modifiedTime)");

                    List<File> mFileInfo = new ArrayList<>();

                    // Every page is appended to mFileInfo. The loop ends when the next token is
                    // null or empty, which happens on the last page.
                    do {
                        FileList result = request.execute();

                        SyncLogger.logDebug("result: " + result.getFiles().size());

                        mFileInfo.addAll(result.getFiles());
                        request.setPageToken(result.getNextPageToken());
                    } while (request.getPageToken() != null &&
                            request.getPageToken().length() > 0);

                    SyncLogger.logDebug("all files read from drive");

                    // This method calls syncCallback itself only on its failure paths. On this
                    // path the callback is passed on to SyncDatabase together with all collected
                    // files.
                    SyncDatabase.getInstance().readFilesFromDrive(mService, mFileInfo,progressbarDialog, syncCallback);
                } catch (UserRecoverableAuthIOException e) {
                    throw e;
                } catch (IOException e) {
                    SyncLogger.logSync("SyncError: IOException:" + e, AlertLevel.HIGH);
                    SyncLogger.logExceptionWithTag("SyncHelper", "IOException", e);
                    syncCallback.onResult(SyncResult.Error);
                } catch (Exception e) {
                    String message = "";
                    if (mService != null) {
                        message += "Unknown exception in syncFiles Application: " + mService.getApplicationName() + "";
                    } else {
                        message += "Unknown exception in syncFiles";
                    }
                    message += " Account: " + credentials.getSelectedAccount() + " - " + credentials.getSelectedAccountName() + " - database account name " + accountName;
                    SyncLogger.logSync("SyncError: Exception: " + message + " :" + e, AlertLevel.HIGH);
                    SyncLogger.logExceptionWithTag("SyncHelper", "Exception", e);
                    syncCallback.onResult(SyncResult.Error);
                }

    }

    /**
     * Reads the SYNC_ENABLED flag from AppSettings.
     */
    public static boolean isSyncEnabled() {
        return AppSettings.getInstance().getBoolean(AppSettings.SYNC_ENABLED);
    }
}
