/*
 * Records which rows of the tracked tables changed locally, turns those changes into text lines
 * for Drive files, and applies lines read back from Drive files to the local database. Every
 * insert, edit or delete reported through notifyEntry becomes a SyncDirty row holding the row's
 * UId, the action code, a timestamp and a counter. Dirty rows are later grouped under a file name
 * with assignFile, turned into lines with buildSyncLine, and deleted by markFileDone once
 * cleanUpDirtyFiles finds that file in the Drive folder. In the other direction,
 * readFilesFromDrive sorts the remote files, checks each version header and collects every line,
 * then applies them all through insertLine inside one background transaction. Rows are matched
 * across devices by UIds from SyncIdManager rather than by local ids. The single instance, the
 * dirty counter and the cached enabled flag are shared by every caller.
 */
package app.data.tracking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.device.DriveSyncHelper;
import app.device.SyncIdManager;
import app.entry.EntrySummary;
import app.entry.Picture;
import app.format.AlertLevel;
import app.format.DateHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.sync2.SyncCallback;
import app.sync2.SyncResult;
import app.tracking.DataHub;
import data.BackgroundTask;
import data.DatabaseRegistry;
import data.MainThreadRunnable;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as the change listener of the main database, so every tracked table edit reaches
 * notifyEntry while sync is enabled.
 */
public class SyncDatabase implements EntryListener {

    /**
     * Lazily created by getInstance, which is synchronized so that only one listener is ever
     * registered.
     */
    private static SyncDatabase instance;
    private final MainDatabase database;
    private final SyncIdManager idMapper;
    /**
     * Null means the setting has not been read yet; isEnabled loads it on first use and
     * setSyncEnabled overwrites it.
     */
    private Boolean enabled = null;

    /**
     * Both the listener registration and the table list below decide what gets synced: notifyEntry
     * ignores other tables, and insertLine rejects remote lines that name one.
     */
    private SyncDatabase() {
        this.database = DatabaseRegistry.getInstance().getDatabase();
        idMapper = SyncIdManager.getInstance();

        tables.add("Info");
        tables.add("Item");
        tables.add("Unit");
        tables.add("Meal");
        tables.add("Nursing");
        tables.add("Feeding");
        tables.add("Comment");
        tables.add("CommentMeal");

        tables.add("PumpingComposite");
        tables.add("CommentPumping");
        tables.add("Pumping");
        tables.add("CommentPumpingComposite");

        tables.add("SleepingComposite");
        tables.add("CommentSleeping");
        tables.add("Sleeping");
        tables.add("CommentSleepingComposite");
        tables.add("CommentEvent");
        tables.add("EventType");
        tables.add("Event");
        tables.add("CommentEventConnection");
        tables.add("CommentTemperature");
        tables.add("TemperatureType");
        tables.add("Temperature");
        tables.add("CommentTemperatureConnection");
        tables.add("Measurement");
        tables.add("CommentMeasurement");
        tables.add("CommentMeasurementConnection");

        // The listener is registered last, so the table list is already complete when the first
        // change arrives.
        database.setChangeListener(this);
    }

    /**
     * Synchronized together with createValues, so concurrent changes each get their own counter
     * value and insert.
     */
    private synchronized void insertDirty(EditAction action, String uidStr, Date date) {
        ContentValues values = createValues(action, uidStr, date);
        database.insertRecord("SyncDirty", values, false);
    }
    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor fills it, even though it is declared further down.
     */
    private final List<String> tables = new ArrayList<>();

    /**
     * Accepts headers such as "Version 2" or "Version 3" and rejects "Version 4". A header whose
     * remainder is not a number fails to parse and yields false, which readFilesFromDrive reports
     * as WrongVersion.
     */
    private boolean isSupportedVersion(String version) {
        version = version.replace(versionPrefix, "");
        boolean result = false;
        try {
            int versionNr = Integer.parseInt(version);
            result = versionNr <= 3;
        } catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Ranges from 0 to 99999. It breaks ties in the Date ordering of queryDirty and is kept only
     * in memory.
     */
    private long counter = 0;

    private synchronized ContentValues createValues(EditAction action, String uidStr, Date date) {
        // The counter orders entries that share the same date
        counter = counter+1;
        // The value is incremented first and then wrapped, so 99999 is followed by 0 rather than
        // 100000.
        if (counter == (long) 100000) counter = 0;

        ContentValues values = new ContentValues();
        values.put("UId", uidStr);
        values.put("Type", action.getCode());
        values.put("Date", date.getTime());
        values.put("Counter", counter);
        return values;
    }

    /**
     * Reverses encodeValue, so text containing '=', ';' or line breaks comes back unchanged after
     * it has passed through the line format.
     */
    private String decodeValue(String value) {

        value = value.replace("%%0&&", "=");
        value = value.replace("%%,&&", ";");
        value = value.replace("__::--", "\n");
        value = value.replace("::__--", "\r");
        return value;
    }

    /**
     * The line format splits fields on ';' and key, value and type on '=', and reads files one
     * line at a time, so these characters are replaced with marker sequences. For example, "a=b;c"
     * becomes "a%%0&&b%%,&&c".
     */
    private String encodeValue(String value) {

        value = value.replace("=", "%%0&&");
        value = value.replace(";", "%%,&&");
        value = value.replace("\n", "__::--");
        value = value.replace("\r", "::__--");

        return value;
    }

    /**
     * The constraint is inserted before the ORDER BY. Sorting by Date and then Counter keeps
     * entries that share the same millisecond in the order they were created.
     */
    private List<EntrySummary> queryDirty(String constraint) {
        String cols = "Id, UId, Type, Date, Counter";
        String sqlStr = "SELECT " + cols + " FROM SyncDirty " + constraint + " ORDER BY Date ASC, Counter ASC";

        List<EntrySummary> entries = new ArrayList<>();
        RowCursor cursor = database.query(sqlStr);
        while (cursor.moveToNext()) {
            entries.add(new EntrySummary(cursor.getLong("Id"), EditAction.fromCode(cursor.getInt("Type")), cursor.getString("UId"), new Date(cursor.getLong("Date"))));
        }

        return entries;
    }

    public static String versionPrefix = "Version ";

    private List<Long> toIds(List<EntrySummary> entries) {
        List<Long> ids = new ArrayList<>();
        for (EntrySummary summary: entries) {
            ids.add(summary.getId());
        }
        return ids;
    }

    /**
     * Creating the instance also reads the database from DatabaseRegistry and registers the change
     * listener, so the first call must come after that database is available.
     */
    public static synchronized SyncDatabase getInstance() {
        if (instance == null) instance = new SyncDatabase();
        return instance;
    }

    /**
     * The local row id is turned into a UId through getOrCreateUId, so a row that is new to sync
     * receives its mapping here. The dirty entry is stamped with the current time, and a later
     * dirty check is scheduled to pick it up.
     */
    @Override
    public void notifyEntry(EditAction action, long id, String tableName) {
        if (isEnabled() && tables.contains(tableName)) {
            String uidStr = idMapper.getOrCreateUId(id, tableName);
            insertDirty(action, uidStr, new Date());

            DriveSyncHelper.scheduleDirtyCheck();
        }
    }

    /**
     * Works through every file name that dirty entries were assigned to. If the file is missing
     * from the folder, its entries have their File reset to null so getUnfiledDirty returns them
     * again for rewriting. If it exists, its entries are deleted as done. The first exception
     * stops the loop and returns false; files already handled stay handled.
     */
    public boolean cleanUpDirtyFiles(String folderId, Drive service) {

        RowCursor cursor = database.query("SELECT DISTINCT File FROM SyncDirty WHERE File IS NOT NULL");

        while (cursor.moveToNext()) {
            String fileName = cursor.getString("File");
            String query = "'" + folderId + "' in parents and name = '" + fileName + "'";

            // Entries whose file is missing on the drive are marked for writing again
            try {
                FileList result = service.files().list()
                        .setQ(query)
                        .execute();

                List<File> files = result.getFiles();

                if (files.isEmpty()) {
                    SyncLogger.logSync("CleanUpDirtyFiles: FileName was not found: " + fileName + " => write again", AlertLevel.HIGH);
                    assignFile(getDirtyForFile(fileName), null);
                }
                else {
                    markFileDone(fileName);
                }
            }
            catch (Exception e) {
                SyncLogger.logSync("CleanUpDirtyFiles: Exception: " + e.getMessage(), AlertLevel.HIGH);
                return false;
            }
        }
        return true;
    }

    /**
     * Removes all dirty entries, all UId mappings and the Sync table together, so no mapping
     * outlives the entries that refer to it.
     */
    public void clear() {
        SyncLogger.logInfo("clearSyncDatabase");
        database.execSql("DELETE FROM SyncDirty");
        database.execSql("DELETE FROM SyncId");
        database.execSql("DELETE FROM Sync");
    }

    /**
     * Dirty entries are removed only once their file is confirmed on the drive; from then on that
     * change is represented only by the remote file.
     */
    public void markFileDone(String fileName) {
        List<EntrySummary> dirty = getDirtyForFile(fileName);
        List<Long> dirtyIds = toIds(dirty);
        database.deleteIds("SyncDirty", dirtyIds);
    }

    public List<EntrySummary> getUnfiledDirty() {
        return queryDirty("WHERE File is null");
    }

    /**
     * An empty list means that no pending entries still point at this file name.
     */
    public List<EntrySummary> getDirtyForFile(String fileName) {
        return queryDirty("WHERE File = \"" + fileName + "\"");
    }

    /**
     * Builds "actionCode;UId;TableName;" followed by the serialized row. It returns null when the
     * UId has no mapping in SyncId.
     */
    public String buildSyncLine(EntrySummary summary) {
        String tableStr = "SyncId";
        String cols = "UId, OId, TableName";

        String sqlStr = "SELECT " + cols + " FROM " + tableStr + " WHERE UId = '" + summary.getLabel() + "'";

        RowCursor cursor = database.query(sqlStr);

        if (!cursor.moveToNext()) return null;

        String tableName = cursor.getString("TableName");
        long origId = cursor.getLong("OId");

        EditAction action = summary.getProfile();
        String result = action.getCode() + ";" + summary.getLabel() + ";" + tableName + ";";

        NamedFlag serialized = serializeRow(tableName, origId);
        String serializedRow = serialized.getName();

        // A DELETE line is still produced when the row is already gone; its row part is then
        // NOT_FOUND, which insertLine does not need for deletes. An ADD or EDIT for a vanished row
        // is dropped and returns null.
        if (action != EditAction.DELETE && !serialized.getEnabled()) {
            SyncLogger.logSync("Sync object could not be written (was already deleted): type: " + action + " table: " + tableName + " id: " + origId, AlertLevel.LOW);
            return null;
        }

        result += serializedRow;


        return result;
    }

    /**
     * Returns the same list that notifyEntry and insertLine consult, so changes made through it
     * change which tables are synced.
     */
    public List<String> getTables() {
        return tables;
    }

    /**
     * Written as the header line of sync files; it matches the upper bound accepted by
     * isSupportedVersion.
     */
    public String getVersion() {
        return versionPrefix + 3;
    }

    /**
     * Applies one line of the form produced by buildSyncLine. A line that cannot be parsed or that
     * names an unknown table or column is logged or skipped without applying anything.
     */
    public void insertLine(String text) {
        String[] parts = text.split(";");

        EditAction action;

        int code = 0;
        try {
            code = Integer.parseInt(parts[0]);
            action = EditAction.fromCode(code);
        }
        catch (Exception e) {
            SyncLogger.logErrorMessage("SyncDatabase", "insertLine: " + e.getMessage());
            SyncLogger.logErrorMessage("SyncDatabase", "line was: " + text);
            return;
        }

        String uidStr = parts[1];
        String table = parts[2];

        if (!tables.contains(table)) {
            SyncLogger.logSync("Sync object for unknown table: " + text, AlertLevel.HIGH);
            return;
        }

        // This slot holds either NOT_FOUND or the first serialized column. It is only compared
        // against NOT_FOUND; the columns copied into values start at index 4.
        String status = parts[3];

        ContentValues values = null;


        // A delete for a UId that was never mapped locally is ignored.
        if (action == EditAction.DELETE) {
            Long origId = SyncIdManager.getInstance().findOIdByUId(uidStr);
            if (origId == null) return;
            database.deleteRowNotify(table, origId, false);
            return;
        }
        else if (action == EditAction.ADD || action == EditAction.EDIT) {

            if (status.equals("NOT_FOUND")) {
                SyncLogger.logSync("Sync object could not be created: " + text, AlertLevel.HIGH);
                return;
            }

            values = new ContentValues();

            for (int i = 4; i < parts.length; i++) {
                String entry = parts[i];
                String[] entryParts = entry.split("=");

                // One field that is not exactly name=value=type drops the whole line, so no
                // partial row is written.
                if (entryParts.length != 3) {
                    return;
                }

                String key = entryParts[0];
                String value = entryParts[1];
                // A non-numeric type, and likewise a bad number in the type 0 or type 2 branches,
                // throws out of this method instead of returning quietly.
                int type = Integer.parseInt(entryParts[2]);

                if (!isColumnOf(table, key)) {
                    SyncLogger.logSync("Unknown column " + key + " in line: " + text, AlertLevel.HIGH);
                    return;
                }

                // Type codes mirror serializeRow: 1 text, 0 integer, 2 floating point, 3
                // reference. Any other code leaves the column out without logging.
                if (type == 1) {
                    values.put(key, decodeValue(value));
                }
                else if (type == 0) {
                    values.put(key, Long.parseLong(value));
                }
                else if (type == 2) {
                    values.put(key, Double.parseDouble(value));
                }
                else if (type == 3) {

                    // A reference arrives as the UId of the referenced row and is turned back into
                    // the local id here. If the referenced row has not been applied yet, the whole
                    // line is dropped.
                    Long origId = idMapper.findOIdByUId(value);
                    if (origId == null) {
                        SyncLogger.logSync("No orig id found for item: " + value, AlertLevel.HIGH);
                        SyncLogger.logSync("Line was: " + text, AlertLevel.HIGH);
                        return;
                    }
                    values.put(key, origId);
                }
            }
        }

        if (values == null || values.size() == 0) return;

        // An ADD whose UId already has a local row is treated as an EDIT, so applying the same
        // file twice does not create duplicate rows.
        if (action == EditAction.ADD && SyncIdManager.getInstance().findOIdByUId(uidStr) != null) {
            action = EditAction.EDIT;
        }

        if (action == EditAction.ADD) {
            // A new local row gets a SyncId entry linking its fresh local id to the remote UId,
            // which later EDIT, DELETE and reference lines look up.
            long origId = database.insertRecord(table, values, false);
            SyncIdManager.getInstance().insertSyncId(origId, table, uidStr);
        }
        else if (action == EditAction.EDIT) {
            Long origId = SyncIdManager.getInstance().findOIdByUId(uidStr);
            if (origId == null) return;
            database.updateWhere(table, values, "Id = " + origId);
        }
    }

    public boolean isEnabled() {
        if (enabled == null) loadSyncEnabled();
        return enabled;
    }

    /**
     * LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex returns -1
     * exactly when the column does not exist.
     */
    private boolean isColumnOf(String table, String column) {
        SQLiteDatabase db = this.database.getHelper().acquireDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", new String[0]);
        boolean result = c.getColumnIndex(column) != -1;
        c.close();
        this.database.getHelper().releaseDatabase();
        return result;
    }

    /**
     * Files are applied oldest first, so when several files change the same row the latest change
     * wins. Only lines are collected here; nothing is written until every file has been read.
     */
    public void readFilesFromDrive(final Drive service, List<File> files, SyncProgressbarDialog progressDialog, SyncCallback callback) {
        Collections.sort(files, new Comparator<File>(){
            public int compare(File obj1, File obj2) {
                DateTime date1 = obj1.getModifiedTime();
                DateTime date2 = obj2.getModifiedTime();
                // Files without a modified time sort before all others.
                if (date1 == null && date2 == null) return 0;
                if (date1 == null) return -1;
                if (date2 == null) return 1;
                if (date1.getValue() == date2.getValue()) {
                    // Same time: compare the names from the first underscore on
                    String fileName1 = obj1.getName();
                    String fileName2 = obj2.getName();
                    if (fileName1 == null && fileName2 == null) return 0;
                    if (fileName1 == null) return -1;
                    if (fileName2 == null) return 1;
                    // When times are equal, the names are compared from the first underscore
                    // onward, so any part before it does not affect the order.
                    return  fileName1.substring(fileName1.indexOf("_")).compareTo(fileName2.substring(fileName2.indexOf("_")));
                }
                else {
                    if (date1.getValue() < date2.getValue()) return -1;
                    return 1;
                }
            }
        });

        if (files.size() == 0) {
            callback.onResult(SyncResult.SuccessUnchanged);
            return;
        }

        // With no dialog the session is marked busy instead, and every exit path below clears that
        // flag again.
        if (progressDialog == null) SessionManager.getInstance().setBusy(true);

        final List<String> lines = new ArrayList<>();

        long maxDateStamp = -1;
        try {

            int total = files.size();
            SyncLogger.logSync("readFilesFromDrive: " + total, AlertLevel.HIGH);
            // Progress starts at 10 and spreads 80 points across the files. With 4 files each one
            // gets 20, so the second file moves the bar from 30 to 50.
            double totalProgress = 80;
            double singleWeight = totalProgress / (double) total;
            double finishedSteps = 10;

            int fileCount = 1;
            for (File meta : files) {

                String baseLabel = MyApplication.getAppContext().getString(R.string.label_connect_sync);
                String screenLabel = baseLabel + " " + fileCount + "/" + files.size();
                SyncLogger.logSync(screenLabel, AlertLevel.LOW);

                DateTime modifiedTime = meta.getModifiedTime();
                Date date = new Date(modifiedTime.getValue());
                String formattedDate = DateHelper.getInstance().formatDateTime(date);
                SyncLogger.logSync("modifiedTime: " + formattedDate, AlertLevel.LOW);

                if (progressDialog != null) {
                    progressDialog.updateProgress((int) finishedSteps);
                    progressDialog.setLabel(screenLabel);
                }

                DateTime metaDate = meta.getModifiedTime();
                // Keeps the newest modified time among the files read; it is stored as
                // SyncLastDate only after the lines are applied.
                maxDateStamp = Math.max(maxDateStamp, metaDate != null ? metaDate.getValue() : -1);
                int lineCount = 10000000;
                String id = meta.getId();

                // The line count needs a separate download, so it is only fetched when a dialog
                // shows progress. Otherwise the large default just keeps the per-line step very
                // small.
                if (progressDialog != null) {
                    InputStream is = service.files().get(id).executeMediaAsInputStream();
                    BufferedReader lineIn = new BufferedReader(new InputStreamReader(is));
                    lineCount = FileHelper.countLinesInStream(is);
                }

                SyncLogger.logSync("lineCount: " + lineCount, AlertLevel.LOW);

                // An empty file is skipped before its content is downloaded again.
                if (lineCount == 0) continue;

                // Each 50 lines advance the bar by 50 times the per-line share. For example, with
                // a weight of 20 and 1000 lines, the bar moves 1.0 every 50 lines.
                double singleLineWeight = singleWeight / (double) lineCount;
                double stepSize = 50 * singleLineWeight;

                double fileEndSteps = finishedSteps + singleWeight;

                InputStream is2 = service.files().get(id).executeMediaAsInputStream();
                BufferedReader lineIn = new BufferedReader(new InputStreamReader(is2));

                String line;
                int lineCounter = 1;
                boolean firstLine = true;

                while ((line = lineIn.readLine()) != null) {
                    // The first line of every file must be a supported version header. One
                    // unsupported file stops the whole run with WrongVersion, and since nothing
                    // has been applied yet, no file's lines are written.
                    if (firstLine) {

                        if (isSupportedVersion(line)) {
                            firstLine = false;
                            lineCounter++;
                            continue;
                        }
                        else {
                            lineIn.close();
                            is2.close();

                            SyncLogger.logSync("WrongVersion read: " + line, AlertLevel.LOW);
                            DriveSyncHelper.setSyncing(true);
                            if (progressDialog == null) SessionManager.getInstance().setBusy(false);

                            callback.onResult(SyncResult.WrongVersion);
                            return;
                        }
                    }
                    else {

                        SyncLogger.logSync("read line: " + line, AlertLevel.LOW);
                        lines.add(line);
                        lineCounter += 1;
                    }

                    if (lineCounter % 50 == 0) {
                        finishedSteps += stepSize;
                        if (progressDialog != null) {
                            progressDialog.updateProgress((int) finishedSteps);
                            progressDialog.setLabel(screenLabel + " (" + lineCounter + "/" + lineCount + ")");
                        }
                    }
                }
                lineIn.close();

                if (progressDialog != null) {
                    progressDialog.updateProgress((int) fileEndSteps);
                    // The bar jumps to the file's exact end point, which removes the rounding left
                    // by the 50-line steps.
                    finishedSteps = fileEndSteps;
                }

                fileCount++;
            }
        } catch (IOException ex) {
            SyncLogger.logSync("SyncDatabase IOException: " + ex, AlertLevel.HIGH);
            if (progressDialog == null) SessionManager.getInstance().setBusy(false);
            callback.onResult(SyncResult.Error);
            return;
        }
        catch (Exception e) {
            SyncLogger.logSync("SyncDatabase Exception: " + e, AlertLevel.HIGH);
            if (progressDialog == null) SessionManager.getInstance().setBusy(false);
            callback.onResult(SyncResult.Error);
            return;
        }

        final long finalMaxDateStamp = maxDateStamp;
        new BackgroundTask()
        {

            @Override
            public void runTask()
            {

                SQLiteDatabase db = null;
                boolean committed = false;

                try {

                    // All lines from all files are applied in a single transaction, so the data
                    // and SyncLastDate change together.
                    db = database.getHelper().acquireDatabase();
                    db.beginTransaction();

                    for (String line: lines) {
                        SyncDatabase.getInstance().insertLine(line);
                    }

                    if (finalMaxDateStamp != -1) {
                        AppSettings.getInstance().setLong("SyncLastDate", finalMaxDateStamp, false);
                    }

                    db.setTransactionSuccessful();
                    committed = true;

                    SyncLogger.logSync("setting transaction successfull", AlertLevel.HIGH);
                }
                finally {
                    SyncLogger.logSync("before end transaction", AlertLevel.HIGH);

                    // endTransaction rolls back unless setTransactionSuccessful was reached. If
                    // any insertLine throws, committed stays false and the callback below receives
                    // Error.
                    db.endTransaction();
                    SyncLogger.logSync("after end transaction", AlertLevel.HIGH);
                    database.getHelper().releaseDatabase();
                    SyncLogger.logSync("after close database", AlertLevel.HIGH);
                    database.flushLogs();
                    SyncLogger.logSync("after writeSyncLog", AlertLevel.HIGH);
                    final Picture activeProfile = DataHub.getInstance().getCurrentProfile();
                    final boolean finalCommitted = committed;
                    SyncLogger.logSync("activeProfile: " + activeProfile, AlertLevel.HIGH);
                    new MainThreadRunnable() {
                        @Override
                        public void run() {

                            // Applied lines may have deleted the profile that was selected, so the
                            // first profile is chosen in its place.
                            if (activeProfile == null || (database.getProfile(activeProfile.getEntryId())) == null) {
                                DataHub.getInstance().setCurrentProfile(database.getFirstProfile(false));
                            }

                            if (progressDialog != null) {
                                progressDialog.updateProgress(100);
                            }

                            SyncLogger.logSync("setting active false ", AlertLevel.HIGH);
                            if (progressDialog == null) SessionManager.getInstance().setBusy(false);

                            SyncLogger.logSync("Finished.", AlertLevel.LOW);

                            callback.onResult(finalCommitted ? SyncResult.SuccessChanged : SyncResult.Error);
                        }
                    }.postToMainThread();
                }
            }
        }.execute();

    }

    /**
     * Passing null as the file name returns the entries to the unfiled state that getUnfiledDirty
     * selects.
     */
    public void assignFile(List<EntrySummary> affectedDirty, String fileName) {
        ContentValues values = new ContentValues();
        values.put("File", fileName);
        database.updateIn("SyncDirty", values, toIds(affectedDirty));
    }

    /**
     * Disabling also resets the stored resource id, account name, last sync date and master flag,
     * so enabling again starts from scratch.
     */
    public void setSyncEnabled(boolean enabled, String reason) {
        this.enabled = enabled;

        if (!enabled) {
            SyncLogger.logSync("disableSync: " + reason, AlertLevel.HIGH);
            AppSettings.getInstance().setString("SyncResourceId", "", false);
            AppSettings.getInstance().setString("SyncAccountName", "", false);
            AppSettings.getInstance().setString("SyncLastDate", "-1", false);
            AppSettings.getInstance().setString("SyncMaster", "false", false);
        }

        AppSettings.getInstance().setString(AppSettings.SYNC_ENABLED, Boolean.toString(enabled), false);
        SyncLogger.logSync("setSyncEnabled: " + enabled +" - reason " + reason, AlertLevel.HIGH);
    }

    /**
     * Refreshes the cached flag from the stored setting and replaces any value that setSyncEnabled
     * put in the cache.
     */
    public void loadSyncEnabled() {
        this.enabled = AppSettings.getInstance().getBoolean(AppSettings.SYNC_ENABLED);
    }

    /**
     * Returns a flag telling whether the row was found, together with the text ending in a
     * newline. A missing row gives false with NOT_FOUND.
     */
    public NamedFlag serializeRow(String table, long origId) {
        final String sqlStr = "SELECT * FROM " + table + " WHERE Id = " + origId;
        SQLiteDatabase db =  this.database.getHelper().acquireDatabase();

        String result = "";

        Cursor c = db.rawQuery(sqlStr, new String[0]);
        if (!c.moveToNext()) {
            c.close();
            this.database.getHelper().releaseDatabase();
            return new NamedFlag(false, "NOT_FOUND" + "\n");
        }

        // Each column is written as name=value=type (1 text, 2 float, 0 integer, 3 reference by UId)
        for (int i = 0; i < c.getColumnCount(); i++) {
            int type = c.getType(i);

            // Columns holding null or blob values are left out of the text entirely, so insertLine
            // never receives them.
            if (type != Cursor.FIELD_TYPE_STRING && type != Cursor.FIELD_TYPE_FLOAT && type != Cursor.FIELD_TYPE_INTEGER) {
                continue;
            }


            if (!result.isEmpty()) result = result + ";";

            final String fieldName = c.getColumnName(i);
            result = result + fieldName + "=";

            if (type == Cursor.FIELD_TYPE_STRING) {
                String str = c.getString(i);
                str = encodeValue(str);
                result = result + str;
                result = result + "=" + "1";
            }
            else if (type == Cursor.FIELD_TYPE_FLOAT) {
                double flt = c.getDouble(i);
                result = result + flt + "=" + "2";
            }
            else if (type == Cursor.FIELD_TYPE_INTEGER) {
                long intVal = c.getLong(i);

                // When the column is known to reference another table, the local id is replaced by
                // that row's UId with type 3. Otherwise the raw number is written with type 0. For
                // example, a referencing value of 7 becomes the UId mapped to row 7 of the
                // referenced table.
                String columnTable = idMapper.getReference(table, fieldName);

                String reference = columnTable == null ? "" + intVal : idMapper.getOrCreateUId(intVal, columnTable);
                result = result + reference;

                String typeStr = "=" + (columnTable == null ? "0" : "3");

                result = result + typeStr;
            }
        }

        c.close();
        this.database.getHelper().releaseDatabase();

        return new NamedFlag(true, result + "\n");
    }

    /**
     * Used for the first sync: every existing row of the table receives a UId mapping and an ADD
     * dirty entry. These are written in batches of 500, so 1200 rows are stored as 500, 500 and
     * then the remaining 200 after the loop.
     */
    public void collectInitialRecords(SyncProgressbarDialog progressDialog, String tableName, double totalProgress, double singleWeight) {
        final String query = "SELECT Id FROM " + tableName;

        RowCursor cursor = database.query(query);

        int count = cursor.getCount();
        // An empty table returns at once and leaves the bar unchanged.
        if (count == 0) return;

        int maxCount = 500;

        List<ContentValues> dirtyValues = new ArrayList<>();
        List<ContentValues> idValues = new ArrayList<>();

        // The table's share of the bar is divided evenly across its rows, starting from the
        // progress value passed in.
        double singleStepWeight = singleWeight/count;

        double currentProgress = totalProgress;

        int i = 1;
        while (cursor.moveToNext()) {
            long id = cursor.getLong("Id");

            ContentValues idValue = idMapper.createSyncValues(id, tableName);
            String uidStre = idValue.getAsString("UId");

            ContentValues dirtyValue = createValues(EditAction.ADD, uidStre, new Date());
            dirtyValues.add(dirtyValue);
            idValues.add(idValue);

            // The dialog label and bar are refreshed only when a batch is written, not for every
            // row.
            if (dirtyValues.size() == maxCount) {
                database.insertSyncDirtyRows(dirtyValues);
                database.insertSyncIds(idValues);
                dirtyValues.clear();
                idValues.clear();

                if (progressDialog != null) {
                    String baseLabel = MyApplication.getAppContext().getString(R.string.label_init_sync_collect);
                    progressDialog.setLabel(baseLabel + " - " + tableName + " " + i + " / " + count);
                    progressDialog.updateProgress((int) currentProgress);
                }
            }

            currentProgress += singleStepWeight;
            i += 1;
        }

        if (dirtyValues.size() > 0) {
            database.insertSyncDirtyRows(dirtyValues);
            database.insertSyncIds(idValues);
        }

        if (progressDialog != null) {
            progressDialog.setLabelResource(R.string.label_init_sync_collect);
            // Ends exactly at the table's share so that the next table starts from a clean point.
            progressDialog.updateProgress((int) (totalProgress + singleWeight));
        }
    }
}
