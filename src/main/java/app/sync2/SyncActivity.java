/*
 * Base activity for the sync screens. startSync builds a Drive-scoped OAuth2 credential and picks
 * an account: the stored SyncAccountName, the only Google account on the device, or one chosen in
 * the account chooser, whose answer returns through onActivityResult. The chosen account is
 * stored, the sync flag is reloaded and, if the network is up, the subclass continues in
 * onAccountReady; offline shows a toast and finishes. Tasks report back through onSyncResult.
 */
package app.sync2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.Arrays;

import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.settings.AppSettings;
import ui.SubActivity;
import ui.UiAction;

public abstract class SyncActivity extends SubActivity {

    protected SyncDatabase syncManager = SyncDatabase.getInstance();
    private static final String[] DRIVE_SCOPES = {"https://www.googleapis.com/auth/drive"};
    private GoogleAccountCredential credential;

    private void selectAccount() {
        // A fresh credential is built on every startSync call.
        credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(DRIVE_SCOPES))
                .setBackOff(new ExponentialBackOff());
        String accountName = AppSettings.getInstance().getString("SyncAccountName");
        if (accountName != null && !accountName.isEmpty()) {
            setSelectedAccount(accountName);
        } else {
            AccountManager accountManager = AccountManager.get(getApplicationContext());
            Account[] accounts = accountManager.getAccountsByType("com.google");

            // Exactly one Google account is taken without asking; zero or several accounts both
            // open the chooser.
            if (accounts.length == 1) {
                setSelectedAccount(accounts[0].name);
            } else {
                Intent intent = getCredential().newChooseAccountIntent();
                startActivityFor(intent, UiAction.ChooseAccount);
            }
        }
    }

    private void setSelectedAccount(String accountName) {
        getCredential().setSelectedAccountName(accountName);
        SyncLogger.logSync("setSelectedAccount: setting accountName: " + accountName, AlertLevel.LOW);
        AppSettings.getInstance().setString("SyncAccountName", accountName, false);

        // The flag is reloaded before onAccountReady, so the subclass reads the stored sync state
        // for this account.
        SyncDatabase.getInstance().loadSyncEnabled();

        if (DriveSyncHelper.isNetworkAvailable()) {
            onAccountReady();
        } else {
            DriveSyncHelper.showSyncToast(SyncResult.NotConnected);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the ordinal of UiAction.ChooseAccount; a cancelled chooser or an
        // answer without extras leaves the activity without a selected account and calls nothing
        // further.
        if (requestCode == UiAction.ChooseAccount.ordinal() && resultCode == RESULT_OK
                && data.getExtras() != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            setSelectedAccount(accountName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is fixed to the current one before super.onCreate; the sensor variants
        // still allow turning within portrait or within landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    protected GoogleAccountCredential getCredential() {
        // Without a startSync call (resending the invitation) the stored account is used.
        if (credential == null) {
            credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(DRIVE_SCOPES)).setBackOff(new ExponentialBackOff());
            // If no account was ever stored, the selected name is set from a null or empty
            // setting.
            credential.setSelectedAccountName(AppSettings.getInstance().getString("SyncAccountName"));
        }
        return credential;
    }

    protected void startSync() {
        selectAccount();
    }

    abstract protected void onAccountReady();

    abstract public void onSyncResult(SyncResult result);
}
