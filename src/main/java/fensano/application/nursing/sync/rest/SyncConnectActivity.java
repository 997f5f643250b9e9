/*
 * Joins this device to an existing sync identified by a resource id. initContent turns sync off,
 * shows a waiting page and calls the inherited startSync. Once the account is ready, a question
 * dialog asks for confirmation under StartObserving, and only a positive answer runs startSync2.
 * That step backs up the local database, clears sync data, stores the id as SyncResourceId and
 * runs ConnectTask, whose outcome arrives in onSyncResult.
 */
package fensano.application.nursing.sync.rest;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.sync2.ConnectTask;
import app.sync2.SyncActivity;
import app.sync2.SyncResult;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.services.CopyDatabaseService;
import fensano.library.utilities.dialog.CustomAlertDialog;
import ui.ActivityEvent;
import ui.UiAction;

public class SyncConnectActivity extends SyncActivity {

    /**
     * Filled in startSync2, either from the ResourceId extra or from the link that opened the
     * activity.
     */
    private String resourceId = null;

    private void startSync2() {

        Intent intent = getIntent();
        resourceId = intent.getStringExtra("ResourceId");

        // Without the extra, take the resource id from the query of the opening link
        if (resourceId == null || resourceId.isEmpty()) {
            Uri data = intent.getData();
            String encodedQuery = data.getEncodedQuery();
            // Removing the key text turns a query of resourceId=abc into abc; any other parameters
            // in the query would stay in the string.
            resourceId = encodedQuery.replace("resourceId=", "");
        }
        // The backup runs before clear, so a copy exists of the state that clear discards.
        CopyDatabaseService.createAutomaticBackup();
        SyncDatabase.getInstance().clear();
        // SyncInitActivity later shows this stored id in its connected view.
        AppSettings.getInstance().setString("SyncResourceId", resourceId, false);
        new ConnectTask(getCredential(), this).execute();
    }

    public static void start(BaseActivity activity, String resourceId) {
        Intent intent = new Intent(activity, SyncConnectActivity.class);
        intent.putExtra("ResourceId", resourceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // After the user resolves an account problem the connect is retried; declining ends the
        // activity.
        if (requestCode == UiAction.UserRecoveryException.ordinal()) {
            if (result == RESULT_OK) {
                new ConnectTask(getCredential(), this).execute();
            } else {
                finish();
            }
        } else if (requestCode == UiAction.StartObserving.ordinal()) {
            // The confirmation dialog reports through ActivityEvent ordinals, not RESULT_OK; any
            // answer other than positive ends without touching data.
            if (result == ActivityEvent.Positive_Pressed.ordinal()) {
                startSync2();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initContent(FrameLayout parent, TextView label) {
        SyncDatabase.getInstance().setSyncEnabled(false, "SyncConnectActivity onCreate");
        inflateContent(parent, label, R.layout.page_waiting, R.string.label_options_sync);
        startSync();
    }

    @Override
    protected void onAccountReady() {
        CustomAlertDialog.showByResources(this, R.string.label_info, R.string.label_sync_question, UiAction.StartObserving, false, true, true);
    }

    @Override
    public void onSyncResult(SyncResult syncResult) {
        if (syncResult.isSuccess()) {
            finish();
            // On success this activity closes and ApplicationInititalizeActivity is launched with
            // the current session and view type.
            ApplicationInititalizeActivity.launch(SessionManager.getInstance().getSessionType(), SessionManager.getInstance().getViewType());
            SyncLogger.logSync("SyncConnect finished.", AlertLevel.LOW);
        } else {
            DriveSyncHelper.showSyncError(this, SyncResult.ErrorGeneral, UiAction.Finish);
            SyncDatabase.getInstance().setSyncEnabled(false, "SyncConnect Failed");
            SyncLogger.logSync("SyncConnect finished with error:. " + syncResult + " => setting sync enabled to false", AlertLevel.LOW);
        }
    }
}
