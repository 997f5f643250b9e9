/*
 * Exercises the backup and send-database options. Exporting must share one database file whose
 * Feeding table can be read back; restoring a backup must replace the current data and restart the
 * app. Each test adds feedings through FoodDatabase, opens an options screen with option() and
 * follows the intents it starts. feedings() copies a shared URI to a temporary file and counts its
 * Feeding rows with SQLite. Both restore tests back up one formula feeding, add a water feeding
 * afterwards, pick the backup and expect only the formula feeding back; the second also recreates
 * the list screen while its question is open.
 */
package fensano.application.nursing.navigation.options;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.tracking.FoodDatabase;
import app.entry.Entry;
import app.entry.EntryType;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;

public class BackupTest extends AppTest {

    @Test
    public void sendDatabaseSharesANursingFile() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        Activity migration = option(main, R.string.label_send_export_file);
        click(migration, R.string.label_export);
        // The share goes through a chooser, so the file list is read from the wrapped intent.
        Intent send = shadowOf(migration).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The exported copy is the only file, and its name ends in .nursing.
        assertTrue(files.get(0).toString().endsWith(".nursing"));
        // The file holds exactly the one formula feeding added above.
        assertEquals(1, feedings(migration, files.get(0)));
    }

    @Test
    public void backUpNowSharesTheCopy() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        Activity backup = option(main, R.string.label_options_backup);
        backup.findViewById(R.id.ExportButton).performClick();
        Intent send = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals(1, feedings(backup, files.get(0)));
    }

    @Test
    public void restoringABackupReplacesTheDataAndRestarts() throws Exception {
        Activity main = main();
        long profile = DataHub.getInstance().getCurrentProfileId();
        Activity backup = backUpAFormulaThenAddWater(main, profile);
        // Formula plus water are both present before the restore.
        assertEquals(2, FoodDatabase.getInstance().listEntries(profile).size());

        backup.findViewById(R.id.ImportButton).performClick();
        Activity list = next(backup);
        // Only one backup was made, so the first list item is that backup.
        shadowOf((ListView) list.findViewById(R.id.ListView)).performItemClick(0);
        // The restore is confirmed on the question shown by the list screen.
        answer(list, R.id.Button_Positive);

        assertRestartedWithTheBackup(profile);
    }

    @Test
    public void restoringABackupStillWorksAfterTheScreenTurnsDuringTheQuestion() throws Exception {
        Activity main = main();
        long profile = DataHub.getInstance().getCurrentProfileId();
        Activity backup = backUpAFormulaThenAddWater(main, profile);

        backup.findViewById(R.id.ImportButton).performClick();
        // A controller is kept instead of using next(), so the list screen can be recreated later
        // as on a rotation.
        ActivityController<BackupImportDialog> list = Robolectric.buildActivity(BackupImportDialog.class, shadowOf(backup).getNextStartedActivity()).setup();
        shadowOf((ListView) list.get().findViewById(R.id.ListView)).performItemClick(0);
        Activity question = next(list.get());
        question.findViewById(R.id.Button_Positive).performClick();
        // The list is recreated after the positive answer, and back() then returns from the
        // question to the new instance; the restore must still take place.
        list.recreate();
        back(list.get(), question);

        assertRestartedWithTheBackup(profile);
    }

    /** Backs up one formula feeding from the backup options, then adds a water feeding. */
    private static Activity backUpAFormulaThenAddWater(Activity main, long profile) throws Exception {
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Formula);
        Activity backup = option(main, R.string.label_options_backup);
        // The export runs before the water feeding is added, so the backup holds only the formula
        // feeding.
        backup.findViewById(R.id.ExportButton).performClick();
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Water);
        return backup;
    }

    /** The app restarts and holds only the backed-up formula feeding. */
    private static void assertRestartedWithTheBackup(long profile) {
        // The restart is started from the application, so it is read from the application's shadow
        // rather than from an activity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        List<Entry> entries = FoodDatabase.getInstance().listEntries(profile);
        assertEquals(1, entries.size());
        assertEquals(EntryType.Feeding_Formula, entries.get(0).getType());
    }

    /** The feedings stored in a database file. */
    static int feedings(Activity activity, Uri uri) throws Exception {
        // SQLite opens a file path, not a content stream, so the shared content is first copied to
        // a temporary file.
        File copy = File.createTempFile("copy", ".nursing");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Opened read-only so counting cannot change the copy.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT * FROM Feeding", null)) {
            // getCount is the number of rows in Feeding; the cursor closes before the finally
            // block closes the database.
            return c.getCount();
        } finally {
            db.close();
        }
    }
}
