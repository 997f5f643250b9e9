/*
 * Writes sync entries to a character stream, starting with one version line and then one line per
 * entry, and reports progress to an optional dialog. writeDirtyData clears the SyncDirty table and
 * has SyncDatabase collect records for each of its tables across progress 10 to 50. It then
 * fetches the unfiled dirty entries and passes them to writeEntries starting at 50. Only after
 * every line is written are the entries assigned to the device id given at construction. Database
 * handles are taken from singletons when the object is built.
 */
package app.sync;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import app.data.tracking.MainDatabase;
import app.data.tracking.SyncDatabase;
import app.entry.EntrySummary;
import app.format.AlertLevel;
import app.format.SyncLogger;

import data.DatabaseRegistry;
import data.EntryAggregator;

public class SyncWriter {

    private final Writer writer;

    private final String deviceId;

    private final MainDatabase tracker = DatabaseRegistry.getInstance().getDatabase();

    private final EntryAggregator dataStore = DatabaseRegistry.getInstance().getAggregator();

    private final SyncDatabase syncManager = SyncDatabase.getInstance();

    public SyncWriter(final String deviceId, final Writer writer) {
        this.deviceId = deviceId;
        this.writer = writer;
    }

    /**
     * Splits the maxProgress span evenly over the tables, starting at progress, and gives each
     * table its own slice in list order.
     */
    private void reportProgress(final SyncProgressbarDialog progressbarDialog, final List<String> tables, final int progress, final int maxProgress) {
        // The division is done in integers before widening. For example, 40 over 3 tables gives
        // 13.0, not 13.33. An empty table list throws ArithmeticException.
        double progressPerDataset = maxProgress / tables.size();
        double currentProgress = progress;

        for (String table : tables) {
            syncManager.collectInitialRecords(progressbarDialog, table, currentProgress, progressPerDataset);

            currentProgress += progressPerDataset;
        }
    }

    /**
     * The dialog may be null, and every dialog call checks for that. Returns false when there are
     * no dirty entries or writing fails.
     */
    public boolean writeDirtyData(final SyncProgressbarDialog progressbarDialog) {
        tracker.clearTable("SyncDirty");

        if (progressbarDialog != null) {
            progressbarDialog.setLabelResource(R.string.label_init_sync_collect);
        }

        // Collection must run before getUnfiledDirty, so the dirty entries reflect the freshly
        // collected records.
        reportProgress(progressbarDialog, syncManager.getTables(), 10, 40);
        List<EntrySummary> itemList = syncManager.getUnfiledDirty();

        boolean success = writeEntries(progressbarDialog, itemList, 50, 40);

        if (progressbarDialog != null) {
            progressbarDialog.setLabelResource(R.string.label_init_sync_write_file);
        }

        return success;
    }

    /**
     * An empty list returns false before anything is written, not even the version line.
     */
    public boolean writeEntries(final SyncProgressbarDialog progressbarDialog, final List<EntrySummary> entryList, final int progress, final int maxProgress) {
        if (entryList.size() == 0) {
            return false;
        }

        double currentProgress = progress;
        // With maxProgress 40 and 200 entries, each step adds 40*50/200 = 10.0. A step happens
        // every 50 lines, so four steps cover the full 40.
        double progressPerItem = (maxProgress * 50) / ((double)entryList.size());

        if (progressbarDialog != null) {
            progressbarDialog.setLabelResource(R.string.label_init_sync_write_file);
        }

        try {
            int sum = entryList.size();

            String line = SyncDatabase.getInstance().getVersion() + "\n";
            writer.write(line);
            SyncLogger.logSync("Write version line: " + line, AlertLevel.LOW);

            int counter = 1;
            for (EntrySummary item : entryList) {
                line = syncManager.buildSyncLine(item);

                // Entries for which buildSyncLine returns null write nothing and do not advance
                // the counter.
                if (line == null)
                    continue;

                SyncLogger.logSync("write line: " + line, AlertLevel.LOW);

                writer.write(line);

                counter++;

                // The counter starts at 1, so the first update comes after 49 written lines, and
                // the label shows one more than the number of lines written.
                if (progressbarDialog != null && (counter % 50) == 0) {
                    progressbarDialog.setLabel(MyApplication.getAppContext().getString(R.string.label_init_sync_write_file) + " - " + counter + " / " + sum);
                    currentProgress += progressPerItem;
                    progressbarDialog.updateProgress((int)currentProgress);
                }
            }

            // Reached only if every write succeeded. An IOException returns false before any
            // entries are assigned to the device.
            syncManager.assignFile(entryList, deviceId);
        } catch (IOException e) {
            SyncLogger.logSync("SyncWriter - can't write data to sync file: " + e.getMessage(), AlertLevel.HIGH);
            return false;
        }

        return true;
    }
}
