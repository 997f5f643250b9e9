/*
 * Dialog activity offering two ways into syncing: sending a mail address back to the caller, or
 * joining an existing sync by a typed resource id. Its first page holds ButtonsView, and the start
 * and connect buttons hide it and reveal StartSyncPanel or ConnectSyncPanel. The login buttons
 * then act on the text entered there. The login button ends the dialog with RESULT_OK and the text
 * under the "Mail" extra, which SyncInitActivity reads in its onActivityResult. The connect path
 * returns no result itself: it opens SyncConnectActivity on top and leaves this dialog open.
 */
package fensano.application.nursing.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.data.tracking.SyncDatabase;
import app.icon.BackgroundDrawables;
import app.license.Feature;
import app.license.LicenseManager;
import fensano.application.nursing.R;
import fensano.application.nursing.billing.activities.UpgradeSyncingActivity;
import fensano.application.nursing.sync.rest.SyncConnectActivity;
import ui.DatabaseActivity;
import ui.UiAction;

public class ShareDataDialog extends DatabaseActivity {

    /**
     * The request code travels to the caller's onActivityResult. SyncInitActivity passes ShareData
     * on first setup and ShareDataRunning when sync is already on, and handles both the same way
     * except for what runs next.
     */
    public static void start(BaseActivity activity, UiAction requestCode) {
        Intent intent = new Intent(activity, ShareDataDialog.class);
        activity.startActivityFor(intent, requestCode);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_data);

        ImageView loginButton = (ImageView) findViewById(R.id.LoginButton);
        BackgroundDrawables.setIconBackgroundSize(loginButton, R.attr.icon_google_login, true, 80, 27);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editMail = (EditText) findViewById(R.id.UserNameText);
                String mail = editMail.getText().toString();

                // Even an empty address is returned as RESULT_OK; the caller, not this dialog,
                // rejects it and finishes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Mail", mail);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        TextView sync2Button = (TextView) findViewById(R.id.StartSyncButton);
        BackgroundDrawables.setThemedBackground(sync2Button);
        sync2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncDatabase syncData = SyncDatabase.getInstance();
                // The upgrade screen opens only when sync is off and the license lacks the Syncing
                // group, so an already enabled sync skips the license check.
                if (!syncData.isEnabled() && !LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Syncing)) {
                    UpgradeSyncingActivity.launch(ShareDataDialog.this);
                } else {
                    findViewById(R.id.ButtonsView).setVisibility(View.GONE);
                    findViewById(R.id.StartSyncPanel).setVisibility(View.VISIBLE);
                }
            }
        });

        TextView connectButton = (TextView) findViewById(R.id.ConnectButton);
        BackgroundDrawables.setThemedBackground(connectButton);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ButtonsView).setVisibility(View.GONE);
                findViewById(R.id.ConnectSyncPanel).setVisibility(View.VISIBLE);
            }
        });

        ImageView connectSyncButton = (ImageView) findViewById(R.id.ConnectSyncButton);
        BackgroundDrawables.setIconBackgroundSize(connectSyncButton, R.attr.icon_google_login, true, 80, 27);
        connectSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editResourceId = (EditText) findViewById(R.id.ResourceIdEditText);
                String resourceId = editResourceId.getText().toString();
                // An empty id does nothing and leaves the panel open.
                if (resourceId != null && !resourceId.isEmpty()) {
                    SyncConnectActivity.start(ShareDataDialog.this, resourceId);
                }
            }
        });
    }
}
