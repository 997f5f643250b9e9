/*
 * Checks database upgrade, profile deletion and log storage. The first test makes the current
 * database look old, closes it and lets the next query reopen it, then expects the current
 * version, repaired rows and one backup file. The second test stores entries for two profiles,
 * deletes one and checks what remains. It then writes one log through the general logger and one
 * through the sync log queue, and waits for the background queue before counting rows.
 */
package app.data.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.entry.EntryType;
import app.entry.Picture;
import app.format.FileHelper;
import app.format.SyncLogger;
import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;

public class MainDatabaseTest extends AppTest {

    /**
     * Expects the query to alias its count as Count; returns -1 when no row comes back.
     */
    private static int count(String sql) {
        RowCursor cursor = DatabaseRegistry.getInstance().getDatabase().query(sql);
        return cursor.moveToNext() ? cursor.getInt("Count") : -1;
    }

    @Test
    public void olderDatabaseIsBackedUpAndUpgradedOnReopen() {
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        long ann = database.saveProfile(-1, "Ann", new Date().getTime(), 0, 1, true, true);
        // Inserts a nursing row with MealRef -1 and removes every temperature type; the upgrade
        // must give the nursing row a meal and give the profile a temperature type.
        database.execSql("INSERT INTO Nursing (StartTime, EndTime, Breast, MealRef, ProfileRef) VALUES (1000, 2000, 0, -1, " + ann + ")");
        database.execSql("DELETE FROM TemperatureType");
        // Setting user_version to 19 and closing makes the next query reopen the database and run
        // the upgrade from that version.
        database.execSql("PRAGMA user_version = 19");
        database.closeDatabase();

        RowCursor version = database.query("PRAGMA user_version");
        version.moveToNext();
        assertEquals(23, version.getInt("user_version"));
        assertEquals(1, count("Select count(*) AS Count FROM TemperatureType WHERE ProfileRef = " + ann));
        assertEquals(1, count("Select count(*) AS Count FROM Nursing JOIN Meal ON Nursing.MealRef = Meal.Id"));
        File[] backups = FileHelper.getBackupDir().listFiles();
        // The upgrade must leave exactly one file in the backup folder.
        assertTrue(backups != null && backups.length == 1);
    }

    @Test
    public void deletingAProfileTakesItsDataAndLogsAreStored() {
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        long ann = database.getFirstProfile(true).getEntryId();
        long ben = database.saveProfile(-1, "Ben", new Date().getTime(), 1, 0, true, true);
        for (long profile : new long[]{ann, ben}) {
            FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, profile, new Date(1000), new Date(2000), EntryType.Nursing_Left, -1), true);
            MeasurementDatabase.getInstance().saveEntry(new MeasurementEntry(-1, profile, new Date(), 4000.0, null, null), true);
        }

        database.deleteProfile(ann);
        List<Picture> profiles = database.listProfiles();
        assertEquals(1, profiles.size());
        assertEquals(ben, profiles.get(0).getEntryId());
        assertEquals(0, profiles.get(0).getOwnerRef());
        // Two entries remain, Ben's nursing and measurement, so Ann's rows were deleted with her
        // profile.
        assertEquals(2, database.getEntryCount());
        assertEquals(1, FoodDatabase.getInstance().listEntries(ben).size());

        SyncLogger.logInfo("stored");
        database.queueLog("synced");
        database.flushLogs();
        // Logs are written in the background, so the counts are only read after the queue is idle,
        // waiting at most 5000 ms.
        BackgroundTask.awaitIdle(5000);
        assertEquals(1, count("Select count(*) AS Count FROM Log WHERE Text = 'stored'"));
        assertEquals(1, count("Select count(*) AS Count FROM SyncLog WHERE Text = 'synced'"));
    }
}
