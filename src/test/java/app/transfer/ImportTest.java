/*
 * Exercises import through the screens a user taps: Options, the data-file option, Import, the
 * confirm dialog and then the document picker, which is answered with a content URI for a temp
 * file. A CSV import runs until its progress screen closes. It must replace all profiles and
 * entries, keep everything when the file's first row is not accepted, or bring back both children
 * of a two-child export. A .nursing file instead replaces the database, restores the settings it
 * was taken with, and restarts the app.
 */
package app.transfer;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.tracking.FoodDatabase;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.Picture;
import app.format.FileHelper;
import app.format.UnitConverter;
import app.license.Feature;
import app.license.LicenseManager;
import app.license.LicenseType;
import app.settings.AppSettings;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.CheckEulaActivity;

public class ImportTest extends AppTest {

    private static void importCsv(String text) throws Exception {
        // Each import gets a fresh temp directory, so the picked file is always named backup.csv,
        // and the Documents provider reports that name.
        File csv = new File(Files.createTempDirectory("pick").toFile(), "backup.csv");
        Files.write(csv.toPath(), text.getBytes());
        // importFile returns the importer; next builds the progress screen it started, and finish
        // waits for the worker to end.
        finish(next(importFile(csv)));
    }

    /** Imports the file as the user does: Options, data file, import, confirm, pick it. */
    private static Activity importFile(File file) throws Exception {
        Activity migration = option(main(), R.string.label_send_export_file);
        click(migration, R.string.label_import);
        Activity importer = next(migration);
        answer(importer, R.id.Button_Positive);
        // The positive answer makes the importer launch the picker. Its result is faked with the
        // file's content URI, as a picker app would return it.
        Intent pick = shadowOf(importer).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document(file)));
        return importer;
    }

    @Test
    public void csvImportReplacesAllDataWithTheFilesEntries() throws Exception {
        importCsv("\"13\";\"4\";\"Anna\";\"1700000000000\";\"0\";\"2\"\n"
                + "\"5\";\"14.12.2025 14:43:40\";\"14.12.2025 14:50:00\";\"0\";\"1\";\"__EMPTY__\";\"4\"\n");

        // Only Anna remains, so the profile present before the import was dropped rather than
        // merged with the file's profile.
        assertEquals(1, DataHub.getInstance().getProfiles().size());
        assertEquals("Anna", DataHub.getInstance().getCurrentProfile().getName());
        List<Entry> entries = FoodDatabase.getInstance().listEntries(DataHub.getInstance().getCurrentProfileId());
        assertEquals(1, entries.size());
        assertEquals(EntryType.Nursing_Left, entries.get(0).getType());
    }

    @Test
    public void csvExportOfTwoChildrenImportsBothBackWithTheFirstCurrent() throws Exception {
        Activity main = main();
        long anna = DataHub.getInstance().getCurrentProfileId();
        // The current profile is rewritten as Anna. saveProfile with -1 creates Ben and returns
        // the id that his entries use, so the export carries two profiles with one and two
        // entries.
        DatabaseRegistry.getInstance().getDatabase().saveProfile(anna, "Anna", 1700000000000L, 0, 2, true, false);
        long ben = DatabaseRegistry.getInstance().getDatabase().saveProfile(-1, "Ben", 1700000000000L, 1, 2, true, true);
        FoodDatabase.getInstance().addDefaultEntry(anna, EntryType.Feeding_Formula);
        FoodDatabase.getInstance().addDefaultEntry(ben, EntryType.Feeding_Water);
        FoodDatabase.getInstance().addDefaultEntry(ben, EntryType.Feeding_Water);
        File csv = new File(Files.createTempDirectory("pick").toFile(), "backup.csv");
        // The shared CSV is copied out through the content resolver, so the import reads exactly
        // what the export produced.
        try (InputStream in = main.getContentResolver().openInputStream(shared(main, chooseExport(main, R.string.label_export_all_data)))) {
            Files.copy(in, csv.toPath());
        }
        finish(next(importFile(csv)));

        assertEquals(2, DataHub.getInstance().getProfiles().size());
        assertEquals("Anna", DataHub.getInstance().getCurrentProfile().getName());
        for (Picture child : DataHub.getInstance().getProfiles()) {
            List<Entry> entries = FoodDatabase.getInstance().listEntries(child.getEntryId());
            assertEquals(child.getName().equals("Anna") ? 1 : 2, entries.size());
            assertEquals(child.getName().equals("Anna") ? EntryType.Feeding_Formula : EntryType.Feeding_Water, entries.get(0).getType());
        }
    }

    @Test
    public void fileThatDoesNotStartWithAProfileIsRejectedAndNothingIsDeleted() throws Exception {
        main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        // This file's only row does not begin with the quoted 13 that starts the accepted file
        // above. The import must therefore stop before deleting anything: the entry added above
        // stays, and no backup copy is left behind.
        importCsv("\"5\";\"14.12.2025 14:43:40\";\"14.12.2025 14:50:00\";\"0\";\"1\";\"__EMPTY__\";\"4\"\n");

        assertEquals(1, FoodDatabase.getInstance().listEntries(DataHub.getInstance().getCurrentProfileId()).size());
        assertEquals(0, FileHelper.getBackupCopyDir().list().length);
    }

    @Test
    public void backingOutOfThePickerClosesTheImporter() throws Exception {
        Activity migration = option(main(), R.string.label_send_export_file);
        click(migration, R.string.label_import);
        Activity importer = next(migration);
        answer(importer, R.id.Button_Positive);
        Intent pick = shadowOf(importer).getNextStartedActivity();
        // Cancelling the picker delivers RESULT_CANCELED with no data, and the importer must then
        // finish instead of waiting.
        shadowOf(importer).receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertTrue(importer.isFinishing());
    }

    @Test
    public void nursingFileReplacesTheDatabaseAndItsSettingsAndRestarts() throws Exception {
        main();
        acceptEula();
        long profile = DataHub.getInstance().getCurrentProfileId();
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Formula);
        // These are the settings as they stand when the database file is copied; the import must
        // restore them, not the ones written after the copy.
        setFileSettings(AppSettings.UNIT_IMPERIAL, 40, 140, Feature.Event.getProductId() + "::");
        File file = new File(Files.createTempDirectory("pick").toFile(), "phone.nursing");
        // The app's own Nursing database file is copied while it holds the formula entry, and that
        // copy is the file imported below.
        Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("Nursing").toPath(), file.toPath());
        setFileSettings(AppSettings.UNIT_METRIC, 79, 79, "");
        FoodDatabase.getInstance().addDefaultEntry(profile, EntryType.Feeding_Water);
        // A .nursing import restarts the app through ApplicationInititalizeActivity rather than
        // leaving a progress screen to follow, so the restart intent is read from the application.
        importFile(file);

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), restart.getComponent().getClassName());
        // Only the copy's formula entry remains, and the water entry added later is gone. The
        // restored volume unit, EULA version and purchase string show up in the volume label, in
        // needsEula and in the licence type.
        assertEquals(1, FoodDatabase.getInstance().listEntries(profile).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_volume_imperial), UnitConverter.getInstance().getVolumeLabel());
        assertTrue(CheckEulaActivity.needsEula());
        assertEquals(LicenseType.Abo, LicenseManager.getInstance().getLicenseType());
    }

    private static void setFileSettings(int volumeUnit, int changeLog, int eulaVersion, String purchases) {
        AppSettings.getInstance().setInt("VolumeUnit", volumeUnit);
        AppSettings.getInstance().setInt("ChangeLog", changeLog);
        AppSettings.getInstance().setInt(AppSettings.EULA_VERSION_KEY, eulaVersion);
        AppSettings.getInstance().setString("sku", purchases, false);
    }
}
