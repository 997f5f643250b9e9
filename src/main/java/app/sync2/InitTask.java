/*
 * Starts a new shared sync with this device as master. In the background it creates a Drive
 * folder, stores its id as SyncResourceId, and shares the folder with the given email. It then
 * writes all local data into a file named by a generated id in the sync cache dir, uploads that
 * file into the folder and mails the folder id to the email. Progress goes 2, 5, 8, 10, on toward
 * 95, then 100. A recoverable auth error hands its intent to the activity; any other failure shows
 * an init error with the Finish action; success enables sync, sets SyncMaster and finishes the
 * activity.
 */
package app.sync2;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import fensano.application.nursing.R;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.device.SyncIdGenerator;
import app.format.AlertLevel;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.sync.SyncWriter;
import ui.UiAction;

public class InitTask extends DriveTask {
    private final String email;

    public InitTask(GoogleAccountCredential credential, SyncActivity caller, String email) {
        super(credential, caller);
        // trim removes surrounding whitespace from the address used for sharing and mail; a null
        // email throws here, in the constructor.
        this.email = email.trim();
    }

    @Override
    protected void onPreExecute() {
    }

    protected List<String> doInBackground(Void... params) {
        SyncLogger.logSync("Sync init task started", AlertLevel.HIGH);
        SyncLogger.logWithClass(this, "doBackground started...");
        SyncProgressbarDialog.start(activity, this, UiAction.Undefined);
        if (progressDialog != null) {
            progressDialog.setLabelResource(R.string.label_init_sync_share);
            progressDialog.updateProgress(2);
        }


        try {
            File folderMetadata = new File();
            folderMetadata.setName("App_Nursing_Sync");
            folderMetadata.setMimeType("application/vnd.google-apps.folder");
            // setFields("id") limits the response to the id, the only field later steps read from
            // syncFolder.
            File syncFolder = drive.files().create(folderMetadata).setFields("id").execute();

            SyncLogger.logWithClass(this, "syncFolder = " + syncFolder);

            // Both a null response and a missing id end the task with a general error before
            // anything is stored or shared.
            if (syncFolder == null || syncFolder.getId() == null) {
                SyncLogger.logErrorMessage("SyncInitTask", "Cannot create sync folder");
                SyncLogger.logSync("Cannot create sync folder", AlertLevel.HIGH);
                DriveSyncHelper.showSyncError(activity, SyncResult.ErrorGeneral, UiAction.Finish);
                if (progressDialog != null) {
                    progressDialog.updateProgress(100);
                }
                return null;
            }


            if (progressDialog != null) {
                progressDialog.updateProgress(5);
            }

            String resourceId = syncFolder.getId();
            SyncLogger.logWithClass(this, "resourceId = " + resourceId);

            // The id is saved before sharing, so it stays set even if sharing, writing or
            // uploading fails later and the catch below ends the task.
            AppSettings.getInstance().setString("SyncResourceId", resourceId, false);

            DriveSyncHelper.shareSyncFolder(drive, email, resourceId);
            SyncLogger.logWithClass(this, "sharing done.");
            SyncLogger.logSync("Sharing done.", AlertLevel.HIGH);

            if (progressDialog != null) {
                progressDialog.updateProgress(8);
            }

            // The generated id is used both as the local cache file name and as the Drive file
            // name.
            String syncFileName = SyncIdGenerator.generateUId();
            SyncLogger.logWithClass(this, "sync file name = " + syncFileName);

            java.io.File syncFile = new java.io.File(FileHelper.getSyncCacheDir().getAbsolutePath(), syncFileName);
            SyncLogger.logWithClass(this, "sync file path = " + syncFile.getAbsolutePath());
            syncFile.createNewFile();
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(syncFile)));
            SyncWriter syncWriter = new SyncWriter(syncFileName, writer);

            if (progressDialog != null) {
                progressDialog.updateProgress(10);
            }
            // Writes all local data, advancing the dialog from 10 toward 95. False also means that
            // there was no data, which the empty file carries; a file that failed with data left
            // unwritten is not uploaded, and the error below ends the task as a failed start.
            boolean written = syncWriter.writeDirtyData(progressDialog);
            writer.close();
            if (!written && !SyncDatabase.getInstance().getUnfiledDirty().isEmpty()) {
                throw new IOException("Cannot write sync file");
            }

            FileContent mediaContent = new FileContent("text/plain", syncFile);
            File body = new File();
            body.setName(syncFileName);
            body.setMimeType("text/plain");
            // Setting the folder id as the only parent places the uploaded file inside the new
            // sync folder.
            List<String> parents = Arrays.asList(syncFolder.getId());
            body.setParents(parents);

            File file = drive.files().create(body, mediaContent).execute();

            SyncLogger.logDebug("file was written -> finish: " + file);
            SyncLogger.logSync("Data written.", AlertLevel.HIGH);

            if (progressDialog != null) {
                progressDialog.updateProgress(95);
            }

            // The mail goes out only after the upload succeeded, so the folder already holds the
            // data file when the recipient gets the id.
            DriveSyncHelper.sendSyncMail(activity, email, syncFolder.getId());
            SyncLogger.logSync("Mail sent.", AlertLevel.HIGH);

        } catch (UserRecoverableAuthIOException e) {
            if (progressDialog != null) {
                progressDialog.updateProgress(100);
            }
            activity.startActivityFor(e.getIntent(), UiAction.RequestAuthorization);
            return null;
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.updateProgress(100);
            }
            SyncLogger.logException("SyncInitTask", e);
            e.printStackTrace();
            DriveSyncHelper.showSyncError(activity, SyncResult.ErrorInit, UiAction.Finish);
            return null;
        }

        // Reached only when the try block completed without returning, so the sync flag and
        // SyncMaster are set after a completed upload and mail.
        SyncDatabase.getInstance().setSyncEnabled(true, "SyncInitTask was successfull");
        AppSettings.getInstance().setString("SyncMaster", Boolean.TRUE.toString(), false);

        if (progressDialog != null) {
            progressDialog.updateProgress(100);
        }
        activity.finish();
        return null;
    }

    @Override
    protected void onPostExecute(List<String> output) {
        // Closes a dialog that came up after the last progress of doInBackground.
        if (progressDialog != null) {
            progressDialog.updateProgress(100);
        }
    }

    @Override
    protected void onCancelled() {
    }

}
