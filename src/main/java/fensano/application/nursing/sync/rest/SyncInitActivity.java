/*
 * Entry screen for sync setup and status, choosing its page from whether sync is already enabled.
 * With sync on, it shows the connected page and registers itself as the SyncWriterThread callback
 * to drive the indicator and error text. It also offers stop and resend-mail actions. With sync
 * off, it shows the init page and opens ShareDataDialog. The returned mail either starts the
 * inherited account flow, which ends in onAccountReady and InitTask, or, for a resend, runs
 * ShareTask directly. Every task result ends the activity, and onDestroy unregisters and stops the
 * writer thread.
 */
package fensano.application.nursing.sync.rest;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import device.SyncStateCallback;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import app.settings.AppSettings;
import app.sync2.InitTask;
import app.sync2.ShareTask;
import app.sync2.SyncActivity;
import app.sync2.SyncWriterThread;
import app.sync2.SyncResult;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.filedialog.ProgressbarDialog;
import fensano.application.nursing.sync.ShareDataDialog;
import ui.UiAction;

public class SyncInitActivity extends SyncActivity implements SyncStateCallback {

    /**
     * Mail address returned by ShareDataDialog; InitTask and ShareTask both receive it, so it must
     * be set before the account flow reaches onAccountReady.
     */
    private String mail = "";
    private final ProgressbarDialog progressDialog = null;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SyncInitActivity.class);
        activity.startActivityFor(intent, UiAction.Undefined);
    }

    /**
     * Conditions are tested in order, so WrongVersion and Error win over the stored auth flag:
     * state Error with the flag set still shows the try-again text. Any state not listed, without
     * the flag, clears the message.
     */
    private void showSyncError() {
        TextView textView = (TextView) findViewById(R.id.TextMessage);

        SyncResult syncState = DriveSyncHelper.getSyncState();
        boolean isUserAuth = AppSettings.getInstance().getBoolean(AppSettings.ERROR_AUTH_KEY);

        String status;
        if (syncState == SyncResult.WrongVersion) {
            status = getString(R.string.label_sync_wrong_version);
        } else if (syncState == SyncResult.Error) {
            status = getString(R.string.label_sync_error_try_again);
        } else if (syncState == SyncResult.ErrorUserAuth || isUserAuth) {
            status = getString(R.string.label_sync_error_user_not_authenticated);
        } else if (syncState == SyncResult.NotConnected) {
            status = getString(R.string.label_sync_error_not_connected);
        } else {
            status = "";
        }
        textView.setText(status);
    }

    @Override
    public void onSyncFinished() {
        // Sync callbacks can come from another thread, so view updates are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) findViewById(R.id.SyncIndicator);
                IconRenderer.showSingleText(false, imageView, "", MyApplication.getAppContext().getResources().getColor(R.color.sync_inactive));
                showSyncError();
            }
        });
    }

    @Override
    public void onSyncStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) findViewById(R.id.SyncIndicator);
                IconRenderer.showSingleText(false, imageView, "", MyApplication.getAppContext().getResources().getColor(R.color.sync_active));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (requestCode == UiAction.RequestAuthorization.ordinal()) {
            if (responseCode == RESULT_OK) {
                // Retries the init after authorization was granted; mail still holds the address
                // from the dialog.
                new InitTask(getCredential(), this, mail).execute();
            } else {
                finish();
            }
        }

        if (requestCode == UiAction.ShareData.ordinal() || requestCode == UiAction.ShareDataRunning.ordinal()) {
            // A missing intent or any non-OK result, such as backing out of the dialog, ends
            // setup.
            if (data != null && responseCode == RESULT_OK) {
                mail = data.getStringExtra("Mail");
                // An empty address is treated like cancelling.
                if (mail == null || mail.isEmpty()) {
                    SyncLogger.logInfo("mail is null -> finish");
                    finish();
                    return;
                }
                if (requestCode == UiAction.ShareData.ordinal()) {
                    // First setup goes through the inherited account flow, which continues in
                    // onAccountReady.
                    startSync();
                }
                if (requestCode == UiAction.ShareDataRunning.ordinal()) {
                    // With sync already running, the address is shared at once, without the
                    // account flow or clearing data.
                    new ShareTask(mail, getCredential(), this).execute();
                    findViewById(R.id.WaitingFrame).setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The callback is removed before stopping, so this activity is no longer registered when
        // the writer thread is stopped.
        SyncWriterThread.clearCallback();
        SyncWriterThread.stopSync(false, "SyncInitActivity: onDestroy");
        super.onDestroy();
    }

    @Override
    protected void initContent(FrameLayout parent, TextView label) {
        inflateContent(parent, label, R.layout.page_init_sync, R.string.label_options_sync);

        SyncDatabase syncData = SyncDatabase.getInstance();
        boolean syncEnabled = syncData.isEnabled();
        if (syncEnabled) {
            findViewById(R.id.ConnectedFrame).setVisibility(View.VISIBLE);
            findViewById(R.id.InitFrame).setVisibility(View.GONE);
            findViewById(R.id.WaitingFrame).setVisibility(View.GONE);

            // Registering before starting means the indicator callbacks reach this activity from
            // the first run on.
            SyncWriterThread.setCallback(this);
            SyncWriterThread.startSync("SyncInitActivity: onCreate");

            View stopSyncingButton = findViewById(R.id.StopSyncing);
            BackgroundDrawables.setThemedBackground(stopSyncingButton);
            stopSyncingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SyncDatabase.getInstance().setSyncEnabled(false, "StopSyncingPressed");
                    finish();
                }
            });

            View sendMailAgainButton = findViewById(R.id.SendMailAgain);
            sendMailAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDataDialog.start(SyncInitActivity.this, UiAction.ShareDataRunning);
                }
            });

            // Only a device with the SyncMaster setting may send the invitation mail again.
            boolean isSyncMaster = AppSettings.getInstance().getBoolean("SyncMaster");
            if (isSyncMaster) {
                sendMailAgainButton.setVisibility(View.VISIBLE);
                BackgroundDrawables.setThemedBackground(sendMailAgainButton);
            } else {
                sendMailAgainButton.setVisibility(View.GONE);
            }

            String resourceId = AppSettings.getInstance().getString("SyncResourceId");
            // The id stored by SyncConnectActivity is shown when present; otherwise the field
            // keeps its layout text.
            if (resourceId != null) {
                TextView textView = (TextView) findViewById(R.id.ResourceIdEditText);
                textView.setText(resourceId);
            }
            showSyncError();
        } else {
            // Sync is set off again here with a reason text, although isEnabled already returned
            // false.
            SyncDatabase.getInstance().setSyncEnabled(false, "SyncInitActivity: onCreate -> syncEnabled was false");
            findViewById(R.id.ConnectedFrame).setVisibility(View.GONE);
            findViewById(R.id.InitFrame).setVisibility(View.VISIBLE);
            findViewById(R.id.WaitingFrame).setVisibility(View.GONE);
            // The dialog's result comes back under ShareData and leads to the account flow.
            ShareDataDialog.start(this, UiAction.ShareData);
        }
    }

    @Override
    protected void onAccountReady() {
        try {
            // Sync data is cleared before InitTask starts, so the new sync begins from an empty
            // state.
            SyncDatabase.getInstance().clear();

            new InitTask(getCredential(), this, mail).execute();
            findViewById(R.id.WaitingFrame).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncResult(SyncResult result) {

        SyncLogger.logSync("SyncInit: taskCompleted with result: " + result, AlertLevel.HIGH);

        // The activity closes on every result, success or not; only the log records which.
        finish();
    }
}
