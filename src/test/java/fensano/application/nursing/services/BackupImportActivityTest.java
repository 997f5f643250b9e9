/*
 * Covers importing a database file that another app offers through ACTION_VIEW. The first test
 * snapshots the database after one entry and then adds a second. It opens the snapshot through the
 * only activity that handles the intent and confirms, and expects a restart through
 * ApplicationInititalizeActivity with the snapshot's single entry. The second test confirms a file
 * that was never written and expects the failure toast, with the data left as it was.
 */
package fensano.application.nursing.services;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.tracking.FoodDatabase;
import app.entry.EntryType;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;

public class BackupImportActivityTest extends AppTest {

    @Test
    public void nursingFileOpenedFromAnotherAppReplacesTheDatabase() throws Exception {
        main();
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Formula);
        File file = new File(Files.createTempDirectory("mail").toFile(), "data.nursing");
        // The copy is taken between the two entries, so a successful import leaves exactly one.
        Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("Nursing").toPath(), file.toPath());
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Water);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(document(file), "application/octet-stream");
        // The handler is looked up from the app's declared intent filters rather than named, and
        // exactly one must match; its class is then loaded by name and run with the intent.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        Activity confirm = Robolectric.buildActivity(
                Class.forName(handlers.get(0).activityInfo.name).asSubclass(Activity.class), view).setup().get();
        answer(confirm, R.id.Button_Positive);

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, FoodDatabase.getInstance().listEntries(profile).size());
    }

    @Test
    public void fileThatCannotBeReadIsReportedAndTheDataStays() throws Exception {
        main();
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Formula);
        // Only the path is made; the file itself never exists, so opening it fails.
        File gone = new File(Files.createTempDirectory("mail").toFile(), "data.nursing");

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(document(gone), "application/octet-stream");
        answer(Robolectric.buildActivity(BackupImportActivity.class, view).setup().get(), R.id.Button_Positive);

        // The failed import must show this toast, and the entry added earlier must stay the only
        // one.
        assertEquals("The import failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FoodDatabase.getInstance().listEntries(profile).size());
    }
}
