/*
 * Re-shares the existing sync folder, whose id is read from SyncResourceId, with a given email and
 * sends the invitation mail again. The activity receives SuccessUnchanged, or Error when no id is
 * stored or an IOException occurs; in the IOException case an init error with the Finish action is
 * also shown.
 */
package app.sync2;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.IOException;
import java.util.List;

import app.device.DriveSyncHelper;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.settings.AppSettings;
import ui.UiAction;

public class ShareTask extends DriveTask {

    private String email;

    public ShareTask(String email, GoogleAccountCredential credential, SyncActivity caller) {
        super(credential, caller);
        this.email = email;
    }

    protected List<String> doInBackground(Void... params) {
        SyncResult result = SyncResult.SuccessUnchanged;
        final String resourceId = AppSettings.getInstance().getString("SyncResourceId");
        // A null or empty stored id gives Error without any message shown and without contacting
        // Drive.
        if (resourceId == null || resourceId.isEmpty()) {
            result = SyncResult.Error;
        } else {
            try {
                DriveSyncHelper.shareSyncFolder(drive, email, resourceId);
                // The mail is sent only if sharing did not throw; an IOException from either call
                // skips the rest.
                DriveSyncHelper.sendSyncMail(activity, email, resourceId);
            } catch (IOException e) {
                SyncLogger.logException("ShareTask", e);
                SyncLogger.logSync("ShareTask: IOException: " + e, AlertLevel.HIGH);
                DriveSyncHelper.showSyncError(activity, SyncResult.ErrorInit, UiAction.Finish);
                result = SyncResult.Error;
            }
        }
        // Called from doInBackground on every path, so the activity receives the result off the
        // main thread.
        activity.onSyncResult(result);
        return null;
    }
}
