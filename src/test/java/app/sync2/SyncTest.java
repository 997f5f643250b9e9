/*
 * Runs two app installs in one Robolectric process against one shared Drive folder in a temporary
 * directory. Each test begins on phone1 with a Google account, shares after buying the sync
 * add-on, and may switch to phone2: the app's data directory is moved aside and the application is
 * recreated. Entries added through FoodDatabase travel through the background syncer, which the
 * tests follow by polling SyncDatabase's unfiled dirty list and the feedings. After each test the
 * syncer is stopped, so the next test starts with it not running.
 */
package app.sync2;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.data.tracking.FoodDatabase;
import app.device.UniqueIdGenerator;
import app.entry.Entry;
import app.entry.EntryType;
import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.widget.BaseWidget;
import data.BackgroundTask;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;
import ui.UiAction;

/**
 * Drive sync between two installs ("phones") that share one Drive stand-in folder; the phones take
 * turns in this process: each keeps its own app data and device id.
 */
public class SyncTest extends AppTest {

    /**
     * The one application object both phones share; only its data directory and device id are
     * swapped between them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A temporary parent folder, new for each test, holding the data of each switched-off phone in
     * a folder named by its device id.
     */
    private File devices;

    /** One Drive for the class: the background syncer (SyncWriterThread) keeps its Drive client. */
    @BeforeClass
    public static void oneDrive() throws Exception {
        // Set once per class, because the syncer keeps its Drive client across tests, so every
        // test must see the same folder.
        System.setProperty("drive.standin.folder", Files.createTempDirectory("drive").toString());
    }

    @AfterClass
    public static void noDrive() {
        System.clearProperty("drive.standin.folder");
    }

    @Before
    public void aGoogleAccountOnPhone1() throws Exception {
        devices = Files.createTempDirectory("phones").toFile();
        // Added once per test, before any phone runs. The switches move only the data directory,
        // so phone2 finds the same account.
        shadowOf(AccountManager.get(app)).addAccount(new Account("anna@example.com", "com.google"));
        setPhone("phone1");
    }

    @After
    public void phoneSwitchedOff() {
        // Stopping the syncer keeps uploads from this phone out of the next test and out of the
        // next phone's data.
        SyncWriterThread.stopSync(false, "phone switched off");
    }

    /** The device id of a phone, read afresh as by a new process. */
    private void setPhone(String phone) throws Exception {
        // Robolectric's secure settings hold the value the app reads as ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
        Field id = UniqueIdGenerator.class.getDeclaredField("androidId");
        id.setAccessible(true);
        // Reflection nulls the static cache; without this, phone2 would keep phone1's id.
        id.set(null, null);
    }

    /** Puts this phone's app data aside and runs the app of the other one (fresh if it has none). */
    private void switchTo(String phone) throws Exception {
        phoneSwitchedOff();
        // Sync is stopped and pending work settled before any file moves, so nothing writes into
        // the data directory while it is being moved.
        settle();
        clearAppState();
        // The current phone's folder is named by its device id, so it is found again when
        // switching back.
        File away = new File(devices, Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        move(app.getDataDir(), away);
        // A phone with no folder yet gets an empty data directory, because move skips a source
        // whose listFiles returns null.
        move(new File(devices, phone), app.getDataDir());
        // The new id is set before onCreate runs again on the same application object, so the app
        // rebuilds from the swapped data under that id.
        setPhone(phone);
        ((MyApplication) app).onCreate();
    }

    private static void move(File from, File to) throws Exception {
        // The target is created even when there is nothing to move. Moves go by top-level entry,
        // and Files.move throws if a name already exists in the target.
        to.mkdirs();
        File[] files = from.listFiles();
        if (files != null) for (File f : files) Files.move(f.toPath(), new File(to, f.getName()).toPath());
    }

    /** Starts sharing (after buying Syncing) with mail; returns the invitation mail. */
    private Intent share(Activity main, String mail) throws Exception {
        // Queues a purchase of the sync add-on, so the buy button on the upgrade screen has one to
        // complete.
        BillingClient.queuePurchaseForTest(app, "syncing001", "3,99 €");
        Activity sync = option(main, R.string.label_options_sync);
        Activity share = next(sync);
        // Sync is not bought yet, so the first tap opens the upgrade screen; login taps the same
        // button again after the purchase.
        share.findViewById(R.id.StartSyncButton).performClick();
        Activity upgrade = next(share);
        upgrade.findViewById(R.id.Button_Upgrade_AddOn).performClick();
        // The upgrade screen finishing marks the purchase as done.
        waitFor(upgrade::isFinishing);
        login(share, sync, mail);
        return mail();
    }

    /** On the share screen: types the mail to share with and logs in; hands the result to the parent and waits until it closes. */
    private static void login(Activity share, Activity parent, String mail) throws Exception {
        share.findViewById(R.id.StartSyncButton).performClick();
        ((EditText) share.findViewById(R.id.UserNameText)).setText(mail);
        share.findViewById(R.id.LoginButton).performClick();
        back(parent, share);
        waitFor(parent::isFinishing);
    }

    /** The mail that the app handed to a chooser; a progress screen shown meanwhile has closed. */
    private Intent mail() throws Exception {
        Intent mail = null;
        // Drains every intent started on the application. It keeps the mail wrapped by a chooser
        // and runs any progress screen until it finishes. The last chooser wins, and null means
        // none was started.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (started.getComponent() != null && started.getComponent().getClassName().equals(SyncProgressbarDialog.class.getName())) {
                Activity progress = Robolectric.buildActivity(SyncProgressbarDialog.class, started).setup().get();
                waitFor(progress::isFinishing);
                assertTrue(progress.isFinishing());
            }
        }
        return mail;
    }

    /** Joins the sharing with the invitation code, as the other phone's user types it. */
    private void join(Activity main, String code) throws Exception {
        Activity sync = option(main, R.string.label_options_sync);
        Activity share = next(sync);
        // The join runs as Connect, typing the code, Connect-sync, then a positive answer on the
        // confirm screen; it is complete when that screen finishes.
        share.findViewById(R.id.ConnectButton).performClick();
        ((EditText) share.findViewById(R.id.ResourceIdEditText)).setText(code);
        share.findViewById(R.id.ConnectSyncButton).performClick();
        Activity connect = next(share);
        answer(connect, R.id.Button_Positive);
        waitFor(connect::isFinishing);
    }

    /** Phone 2 joins with the code and uploads a water feeding in the background. */
    private void joinAndUploadWater(String code) throws Exception {
        switchTo("phone2");
        join(main(), code);
        // The entry is added after joining, so it is dirty locally and the background syncer has
        // to upload it.
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Water);
        main();
        // An empty unfiled dirty list means every local change went up. awaitIdle then lets the
        // syncer's remaining task end before the phone is switched off.
        waitFor(() -> SyncDatabase.getInstance().getUnfiledDirty().isEmpty());
        BackgroundTask.awaitIdle(5000);
    }

    private static String code(Intent invitation) {
        String text = invitation.getStringExtra(Intent.EXTRA_TEXT);
        // The code is the last space-separated word of the mail text. A text without spaces is
        // returned whole, and a missing text throws.
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    private static List<Entry> feedings() {
        return FoodDatabase.getInstance().listEntries(DataHub.getInstance().getCurrentProfileId());
    }

    @Test
    public void startSharingUploadsTheEntriesAndMailsTheInvitation() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        Intent mail = share(main, "ben@example.com");

        assertArrayEquals(new String[]{"ben@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String folder = AppSettings.getInstance().getString("SyncResourceId");
        assertEquals(folder, code(mail));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/enableSync?resourceId=" + folder));
        assertTrue(AppSettings.getInstance().getBoolean("SyncEnabled"));
        // This phone created the share, so it is the master, and the empty dirty list shows its
        // formula entry was uploaded.
        assertTrue(AppSettings.getInstance().getBoolean("SyncMaster"));
        assertTrue(SyncDatabase.getInstance().getUnfiledDirty().isEmpty());
    }

    @Test
    public void secondPhoneJoinsWithTheCodeAndGetsTheEntries() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        String code = code(share(main, "ben@example.com"));

        switchTo("phone2");
        main = main();
        // Phone2's own water entry does not survive joining: afterwards it holds only phone1's
        // formula entry.
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Water);
        join(main, code);

        // Joining restarts the app from its initialize activity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(AppSettings.getInstance().getBoolean("SyncEnabled"));
        List<Entry> entries = feedings();
        assertEquals(1, entries.size());
        assertEquals(EntryType.Feeding_Formula, entries.get(0).getType());
    }

    @Test
    public void entriesAddedOnEitherPhoneReachTheOtherInTheBackground() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        String code = code(share(main, "ben@example.com"));
        joinAndUploadWater(code);
        switchTo("phone1");
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Mothermilk);
        main();
        // Phone1 holds its formula, the water from phone2 and its own mothermilk: three feedings,
        // with its own entry uploaded.
        waitFor(() -> feedings().size() == 3 && SyncDatabase.getInstance().getUnfiledDirty().isEmpty());
        BackgroundTask.awaitIdle(5000);
        assertEquals(3, feedings().size());
        switchTo("phone2");
        main();
        // Phone2 already holds formula and water, and reaches three once it downloads the
        // mothermilk.
        waitFor(() -> feedings().size() == 3);
        assertEquals(3, feedings().size());
    }

    @Test
    public void entryDeletedOnOnePhoneIsDeletedOnTheOther() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        String code = code(share(main, "ben@example.com"));
        switchTo("phone2");
        join(main(), code);
        Entry entry = feedings().get(0);
        // The entry is deleted on phone2 after joining and synced up before switching, so phone1
        // must end with no feedings.
        FoodDatabase.getInstance().deleteEntry(entry.getId(), entry.getType());
        main();
        waitFor(() -> SyncDatabase.getInstance().getUnfiledDirty().isEmpty());
        BackgroundTask.awaitIdle(5000);
        switchTo("phone1");
        main();
        waitFor(() -> feedings().isEmpty());
        assertEquals(0, feedings().size());
    }

    @Test
    public void statusScreenResendsTheInvitationAndStopsSyncing() throws Exception {
        Activity main = main();
        String code = code(share(main, "ben@example.com"));
        Activity options = options(main);
        // With sync on, the sync option opens the status screen, which shows the stored code.
        click(options, R.string.label_options_sync);
        Activity status = next(options);
        assertEquals(code, ((TextView) status.findViewById(R.id.ResourceIdEditText)).getText().toString());
        status.findViewById(R.id.SendMailAgain).performClick();
        Activity share = next(status);
        // Resending goes through the share screen and login again, and the new mail carries the
        // same code.
        login(share, status, "carl@example.com");
        Intent mail = mail();
        assertArrayEquals(new String[]{"carl@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(code, code(mail));

        click(options, R.string.label_options_sync);
        status = next(options);
        // Stopping finishes the status screen at once and clears SyncEnabled and the resource id.
        status.findViewById(R.id.StopSyncing).performClick();
        assertTrue(status.isFinishing());
        assertFalse(AppSettings.getInstance().getBoolean("SyncEnabled"));
        assertEquals("", AppSettings.getInstance().getString("SyncResourceId"));
    }

    @Test
    public void brokenDriveLinkIsRepairedFromTheMainScreen() throws Exception {
        share(main(), "ben@example.com");
        Account account = new Account("anna@example.com", "com.google");
        // With the account gone, the next main screen's sync sets ERROR_AUTH_KEY, and the main
        // screen after that shows the reconnect hint.
        AccountManager.get(app).removeAccountExplicitly(account);
        main();
        waitFor(() -> AppSettings.getInstance().getBoolean(AppSettings.ERROR_AUTH_KEY));
        Activity main = main();
        View hint = main.findViewById(R.id.ConnectDrivePart);
        assertEquals(View.VISIBLE, hint.getVisibility());

        main.findViewById(R.id.Button_Connect_Again).performClick();
        // Reconnecting hides the hint at once and then asks for an account through a result
        // activity. The test re-adds the account and returns its name as a picker would.
        assertEquals(View.GONE, hint.getVisibility());
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(AccountManager.get(app)).addAccount(account);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        idle();
        assertFalse(AppSettings.getInstance().getBoolean(AppSettings.ERROR_AUTH_KEY));
        assertTrue(AppSettings.getInstance().getBoolean("SyncEnabled"));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void joiningWithAnAccountDriveDoesNotKnowAsksForAccessAndLeavesTheAppUnlocked() throws Exception {
        String code = code(share(main(), "ben@example.com"));
        switchTo("phone2");
        Activity share = next(option(main(), R.string.label_options_sync));
        share.findViewById(R.id.ConnectButton).performClick();
        ((EditText) share.findViewById(R.id.ResourceIdEditText)).setText(code);
        share.findViewById(R.id.ConnectSyncButton).performClick();
        Activity connect = next(share);
        AccountManager.get(app).removeAccountExplicitly(new Account("anna@example.com", "com.google"));
        answer(connect, R.id.Button_Positive);
        // The connect screen asks for access with a request code equal to UserRecoveryException's
        // ordinal. The checks that follow show the failed join leaves neither the session manager
        // busy nor the widget locked.
        waitFor(() -> shadowOf(connect).peekNextStartedActivityForResult().requestCode == UiAction.UserRecoveryException.ordinal());

        assertEquals(UiAction.UserRecoveryException.ordinal(), shadowOf(connect).peekNextStartedActivityForResult().requestCode);
        assertFalse(SessionManager.getInstance().isBusy());
        assertFalse(BaseWidget.isLocked());
    }

    @Test
    public void syncFileFromANewerVersionIsRefusedInTheBackgroundWithoutLeavingTheAppBusy() throws Exception {
        String code = code(share(main(), "ben@example.com"));
        joinAndUploadWater(code);
        // Each .data file in the shared files folder has the number right after versionPrefix at
        // its start rewritten to 4. Phone1 must then report WrongVersion without staying busy.
        for (File data : new File(System.getProperty("drive.standin.folder"), "files").listFiles((dir, name) -> name.endsWith(".data"))) {
            Files.writeString(data.toPath(), Files.readString(data.toPath()).replaceFirst("^" + SyncDatabase.versionPrefix + "\\d+", SyncDatabase.versionPrefix + "4"));
        }
        switchTo("phone1");
        main();
        waitFor(() -> DriveSyncHelper.getSyncState() == SyncResult.WrongVersion);

        assertEquals(SyncResult.WrongVersion, DriveSyncHelper.getSyncState());
        assertFalse(SessionManager.getInstance().isBusy());
    }
}
