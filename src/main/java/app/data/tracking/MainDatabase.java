/*
 * Wraps one SQLite database reached through a DatabaseManager helper. Every database method pairs
 * acquireDatabase with releaseDatabase, and queries copy their results into an in-memory RowCursor
 * before the Android cursor is closed. On top of that it manages profiles in the Info table,
 * version and EULA values in Config, log rows (direct, background or queued in batches), sync
 * bookkeeping tables, and export and sharing of files through chooser intents. Change
 * notifications go two ways: a single per-row listener gets add, edit and delete with the row id
 * and table, and a list of listeners gets coarse ChangeType events. The cached flags
 * changeLogChecked and featureEnabled last until closeDatabase resets them.
 */
package app.data.tracking;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.activity.BaseActivity;
import app.alarm.AlarmScheduler;
import app.entry.EntryCategory;
import app.entry.EntryListener;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryStore;
import app.entry.Picture;
import app.entry.TrackingEntry;
import app.format.DateHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import data.BackgroundTask;
import data.DatabaseRegistry;
import data.DayUtils;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.library.utilities.dialog.CustomAlertDialog;
import ui.UiAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainDatabase {

    private final boolean debugEnabled = false;

    /**
     * Returns null after logging when the package manager cannot find this package; callers read
     * versionCode or versionName from the result directly.
     */
    private PackageInfo getPackageInfo2() {
        PackageInfo pInfo = null;
        try {
            pInfo = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            SyncLogger.logErrorMessage("MainDatabase", "pInfo not found: " + MyApplication.getAppContext().getPackageName());
        }
        return pInfo;
    }

    /**
     * Inserts all rows in one transaction, reusing one compiled statement rebound for each row. If
     * any bind or execute throws, setTransactionSuccessful is skipped, so endTransaction rolls
     * back the whole batch, and the finally block still releases the helper. Each row needs UId,
     * Type, Date and Counter; a missing numeric key fails on unboxing and rolls the batch back.
     */
    public void insertSyncDirtyRows(List<ContentValues> rows) {
        SQLiteDatabase db = helper.acquireDatabase();
        try {
            db.beginTransaction();
            String sql = "insert into SyncDirty (UId, Type, Date, Counter) values (?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (ContentValues row : rows) {
                stmt.bindString(1, row.getAsString("UId"));
                stmt.bindLong(2, row.getAsInteger("Type"));
                stmt.bindLong(3, row.getAsLong("Date"));
                stmt.bindLong(4, row.getAsLong("Counter"));
                stmt.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.releaseDatabase();
        }
    }

    /**
     * Same transactional batch pattern as insertSyncDirtyRows, for UId, OId and TableName, all
     * bound as strings.
     */
    public void insertSyncIds(List<ContentValues> rows) {
        SQLiteDatabase db = helper.acquireDatabase();
        try {
            db.beginTransaction();
            String sql = "insert into SyncId (UId, OId, TableName) values (?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (ContentValues row : rows) {
                stmt.bindString(1, row.getAsString("UId"));
                stmt.bindString(2, row.getAsString("OId"));
                stmt.bindString(3, row.getAsString("TableName"));
                stmt.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.releaseDatabase();
        }
    }

    /**
     * Same transactional batch pattern; flushLogs uses it to write queued log entries in one
     * commit.
     */
    public void insertSyncLogs(List<ContentValues> rows) {
        SQLiteDatabase db = helper.acquireDatabase();
        try {
            db.beginTransaction();
            String sql = "insert into SyncLog (Date, Text) values (?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (ContentValues row : rows) {
                stmt.bindLong(1, row.getAsLong("Date"));
                stmt.bindString(2, row.getAsString("Text"));
                stmt.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.releaseDatabase();
        }
    }

    public RowCursor query(String sql) {
        return queryWithArgs(sql, new String[]{});
    }

    /**
     * Reads the whole result into memory, so the caller never holds the database or an open
     * cursor. Column types map to String, Double, Long or byte[]. NULL columns are not stored at
     * all, which is why Row reports them as absent: isNull is true, getString gives null and
     * getLong gives -1.
     */
    public RowCursor queryWithArgs(String sql, String[] args) {
        RowCursor cursor = new RowCursor();
        SQLiteDatabase db = helper.acquireDatabase();
        final Cursor wrapped = db.rawQuery(sql, args);
        while (wrapped.moveToNext()) {
            Row row = new Row();
            for (int index = 0; index < wrapped.getColumnCount(); index++) {
                int type = wrapped.getType(index);
                String name = wrapped.getColumnName(index);
                if (type == Cursor.FIELD_TYPE_STRING) {
                    row.putString(name, wrapped.getString(index));
                } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                    row.putObject(name, wrapped.getDouble(index));
                } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                    row.putLong(name, wrapped.getLong(index));
                } else if (type == Cursor.FIELD_TYPE_BLOB) {
                    row.putObject(name, wrapped.getBlob(index));
                }
            }
            cursor.addRow(row);
        }
        // The cursor is closed before the database is released so no open cursor outlives the
        // acquire/release pair.
        wrapped.close();
        helper.releaseDatabase();
        return cursor;
    }

    /**
     * The id comes from SQLiteDatabase.insert, which is -1 when the insert fails. Notification
     * happens only when isSource is true, and the id is passed on even if it is -1. logMessage
     * passes false, so log rows never reach the listener.
     */
    public long insertRecord(String table, ContentValues values, boolean isSource) {
        SQLiteDatabase db = helper.acquireDatabase();
        long id = db.insert(table, null, values);
        helper.releaseDatabase();
        if (listener != null && isSource) {
            listener.notifyEntry(EditAction.ADD, id, table);
        }
        return id;
    }

    public long insertRow(String table, ContentValues values) {
        return insertRecord(table, values, true);
    }

    /**
     * Returns the entryId it was given, not the number of rows updated, and ignores the count from
     * update. An entryId of -1 suppresses the EDIT notification, which is how updateWhere and
     * updateIn stay silent.
     */
    public long updateRows(String table, ContentValues values, String where, String[] whereArgs, long entryId) {
        SQLiteDatabase db = helper.acquireDatabase();
        db.update(table, values, where, whereArgs);
        helper.releaseDatabase();
        if (entryId != -1 && listener != null) {
            listener.notifyEntry(EditAction.EDIT, entryId, table);
        }
        return entryId;
    }

    public long updateWhere(String table, ContentValues values, String where) {
        return updateRows(table, values, where, new String[]{}, -1);
    }

    /**
     * Builds the where clause from the id and passes the same id on, so the listener gets an EDIT
     * for that row.
     */
    public long updateById(String table, ContentValues values, long id) {
        return updateRows(table, values, "Id = " + id, new String[]{}, id);
    }

    /**
     * Sends no notification. An empty list produces "Id in ()" through formatIdList.
     */
    public long updateIn(String table, ContentValues values, List<Long> ids) {
        return updateRows(table, values, "Id in " + formatIdList(ids), new String[]{}, -1);
    }

    /**
     * VALUES('') supplies exactly one value, so insertFields must name a single column. The new id
     * is taken as the highest Id in the table: with Ids 3 and 7 present, the new row is 8 and the
     * descending query returns it first. Unlike insertRecord, the notification goes to the
     * SyncDatabase singleton rather than the listener field.
     */
    public long insertBlankRecord(SQLiteDatabase db, String table, String insertFields, ChangeType changeType, boolean isSource) {
        // only release the database if it was acquired here
        boolean local = db == null;
        if (local) {
            db = helper.acquireDatabase();
        }
        db.execSQL("INSERT INTO " + table + " (" + insertFields + ") VALUES('')");
        long id = -1;
        Cursor c = db.rawQuery("Select Id FROM " + table + " ORDER BY Id DESC", new String[]{});
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex("Id");
            id = c.getLong(columnIndex);
        }
        c.close();
        if (local) {
            helper.releaseDatabase();
        }
        if (isSource) {
            SyncDatabase.getInstance().notifyEntry(EditAction.ADD, id, table);
        }
        return id;
    }

    /**
     * Static, and uses the caller's open database without releasing it. The result is true only
     * when the PumpingUnit row exists and its value equals "oz"; a missing row gives false.
     */
    public static boolean isOunceUnit(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("Select Value FROM Config WHERE Key='PumpingUnit'", new String[]{});
        boolean result = false;
        if (cursor.moveToNext()) {
            String valueString = cursor.getString(0);
            result = valueString.equals("oz");
        }
        cursor.close();
        return result;
    }


    /**
     * The single DatabaseManager behind every read, write, export and close in this class.
     */
    private final DatabaseManager helper = new DatabaseManager();

    /**
     * The subquery picks the Id of the row at offset 300000 in descending order, i.e. the 300001st
     * newest. Deleting lower Ids keeps the newest 300001 rows. With fewer rows the subquery yields
     * NULL, the comparison is never true, and nothing is deleted. SyncLog is trimmed the same way
     * at offset 100000.
     */
    public void trimLogs() {
        execSql("DELETE FROM Log WHERE Id < (SELECT Id FROM Log ORDER BY Id DESC LIMIT 300000,1)");
        execSql("DELETE FROM SyncLog WHERE Id < (SELECT Id FROM SyncLog ORDER BY Id DESC LIMIT 100000,1)");
        logMessage("START NEW SESSION - android version " + Build.VERSION.SDK_INT);
    }

    /**
     * Does not check that the row existed; the DELETE notification is sent whenever a listener is
     * set and isSource is true.
     */
    public void deleteRowNotify(String table, long id, boolean isSource) {
        execSql("DELETE FROM " + table + " WHERE Id = " + id);
        if (listener != null && isSource) {
            listener.notifyEntry(EditAction.DELETE, id, table);
        }
    }

    public void deleteRow(String table, long id) {
        deleteRowNotify(table, id, true);
    }

    /**
     * Replaces any earlier listener; passing null turns per-row notifications off.
     */
    public void setChangeListener(app.data.tracking.EntryListener listener) {
        this.listener = listener;
    }

    public Picture getProfile(long entryId) {
        RowCursor cursor = query(selectProfileQuery() + " WHERE Id=" + entryId);
        if (cursor.moveToNext()) {
            return readProfile(cursor);
        }
        return null;
    }

    /**
     * The profile chosen in the settings, or the first one (created when there is none).
     */
    public Picture getActiveProfile(boolean isSource) {
        // A stored id must parse as a long. An id whose row no longer exists makes getProfile
        // return null, so this falls back to the first profile, which may be created.
        String activeId = AppSettings.getInstance().getString(AppSettings.ACTIVE_PROFILE_KEY);
        Picture profile = activeId == null || activeId.isEmpty() ? null : getProfile(Long.parseLong(activeId));
        return profile != null ? profile : getFirstProfile(isSource);
    }

    /**
     * The profile ids in position order; lastId() creates a profile when there is none.
     */
    public ProfileIds queryProfileIds(boolean isSource) {
        // Loads full profiles only to collect their ids in Position order; the list is a snapshot
        // taken now.
        List<Long> ids = new ArrayList<>();
        for (Picture profile : listProfiles()) {
            ids.add(profile.getEntryId());
        }
        return new ProfileIds(ids, isSource);
    }

    /**
     * Holds the id snapshot together with the isSource flag, which is used only if lastId has to
     * create a profile.
     */
    public class ProfileIds {
        private final List<Long> ids;
        private final boolean isSource;

        ProfileIds(List<Long> ids, boolean isSource) {
            this.ids = ids;
            this.isSource = isSource;
        }

        public long lastId() {
            // Returns the id with the highest position. When the list is empty, a profile is
            // created through getFirstProfile and its id is returned.
            return ids.isEmpty() ? getFirstProfile(isSource).getEntryId() : ids.get(ids.size() - 1);
        }
    }

    /**
     * Number of stored entries of all profiles and categories.
     */
    public int getEntryCount() {
        // Categories without a registered store are skipped rather than counted as zero.
        int count = 0;
        for (EntryCategory category : EntryCategory.values()) {
            EntryStore store = DatabaseRegistry.getInstance().getEntryDatabase(category);
            if (store != null) {
                count += store.countEntries();
            }
        }
        return count;
    }

    /**
     * Analytics may only run once the terms were accepted on this installation.
     */
    public boolean isAnalyticsAllowed() {
        return isFeatureEnabled();
    }

    /**
     * Profiles come back ordered by their Position column.
     */
    public List<Picture> listProfiles() {
        RowCursor cursor = query(selectProfileQuery() + " ORDER BY Position");
        List<Picture> result = new ArrayList<>();
        while(cursor.moveToNext()) {
            result.add(readProfile(cursor));
        }
        return result;
    }

    public Picture nextProfile(Picture profile) {
        // Compares Position with the value from the given profile's getOwnerRef. When no later
        // profile exists it wraps to the first, creating one with isSource true if needed.
        // Example: with positions 0, 1 and 2, the profile at 2 gets the one at 0.
        RowCursor cursor = query(selectProfileQuery() + " WHERE Position > " + profile.getOwnerRef() + " ORDER BY Position ASC LIMIT 1");
        if (cursor.moveToNext()) {
            return readProfile(cursor);
        }
        return getFirstProfile(true);
    }

    /**
     * When Info is empty, inserts a profile with an empty name, birth date now, position 0 and
     * type 2, seeding default types, then queries again. It returns null, after logging, only if
     * that second query still finds no row.
     */
    public Picture getFirstProfile(boolean isSource) {
        String sql = selectProfileQuery() + " ORDER BY Position ASC LIMIT 1";
        RowCursor cursor = query(sql);
        if (cursor.moveToNext()) {
            return readProfile(cursor);
        }
        saveProfile(-1, "", new Date().getTime(), 0, 2, isSource, true);
        cursor = query(sql);
        if (cursor.moveToNext()) {
            return readProfile(cursor);
        }
        Log.e("Nursing", "MainDatabase - Cannot create new profile");
        return null;
    }

    /**
     * An entryId below zero inserts a new row, so the per-row listener gets ADD; otherwise the row
     * is updated and the listener gets EDIT. Default types are seeded only for an insert with
     * autocreateTypes set, using the sync setting. isSource controls only the
     * ProfileStructureChanged event to the listener list. The name is escaped here and unescaped
     * in readProfile.
     */
    public long saveProfile(long entryId, String name, long birthDate, long position, int type, boolean isSource, boolean autocreateTypes) {
        ContentValues values = new ContentValues();
        values.put("Name", DayUtils.escape(name));
        values.put("BirthDate", birthDate);
        values.put("Position", position);
        values.put("Gender", type);
        long id;
        if (entryId < 0) {
            id = insertRow("Info", values);
            if (autocreateTypes) {
                SQLiteDatabase db = helper.acquireDatabase();
                helper.seedDefaultTypes(db, id, AppSettings.getInstance().getBoolean(AppSettings.SYNC_ENABLED));
                helper.releaseDatabase();
            }
        } else {
            updateById("Info", values, entryId);
            id = entryId;
        }
        if (isSource) {
            notifyListeners(ChangeType.ProfileStructureChanged);
        }
        return id;
    }

    /**
     * Removes only Info rows, with no notification; data in other tables that refers to the
     * profiles is left in place.
     */
    public void clearProfiles() {
        execSql("DELETE FROM Info");
    }

    public void clearTable(String tableName) {
        execSql("DELETE FROM " + tableName);
    }

    /**
     * A NULL Gender reads as 2. A NULL Bitmap is absent from the Row, so getBlob gives an empty
     * array rather than null.
     */
    private Picture readProfile(RowCursor cursor) {
        return new Picture(cursor.getLong("Id"), DayUtils.unescape(cursor.getString("Name")),
                new Date(cursor.getLong("BirthDate")), cursor.getLong("Position"),
                cursor.isNull("Gender") ? 2 : cursor.getInt("Gender"), cursor.getBlob("Bitmap"));
    }

    private String selectProfileQuery() {
        return "Select Id, Name, BirthDate, Position, Gender, Bitmap FROM Info";
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. A null bitmap stores NULL,
     * which readProfile later reads as an empty array.
     */
    public void setProfileBitmap(long profileId, Bitmap bitmap) {
        ByteArrayOutputStream stream;
        byte[] byteArray = null;
        if (bitmap != null) {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }
        ContentValues values = new ContentValues();
        values.put("Bitmap", byteArray);
        updateById("Info", values, profileId);
    }

    /**
     * Returns false for the rest of the session once checkChangeLog has run. Otherwise it returns
     * true when there is no ChangeLog row or the stored value is lower than the installed
     * versionCode; for example, 41 stored with version 42 gives true.
     */
    public boolean needsChangeLogUpgrade() {
        if (changeLogChecked) return false;
        int version = getPackageInfo2().versionCode;
        boolean result = false;
        RowCursor cursor = query("Select Value FROM Config WHERE Key='ChangeLog'");
        if (cursor.moveToNext()) {
            int oldChangeLog = Integer.parseInt(cursor.getString("Value"));
            if (oldChangeLog < version) result = true;
        } else {
            result = true;
        }
        return result;
    }

    private final List<EntryListener> listeners = new ArrayList<>();

    /**
     * Duplicates, judged by equals, are ignored, so a listener is never called twice for one
     * event.
     */
    public void addListener(EntryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Calls listeners synchronously on the caller's thread, in the order they were registered.
     */
    public void notifyListeners(ChangeType changeType) {
        for (EntryListener listener : listeners) {
            listener.onEntryChanged(changeType);
        }
    }

    /**
     * Only a true result is cached. While the EULA value is missing or not 1, every call queries
     * Config again. The stored value must parse as an int.
     */
    public Boolean isFeatureEnabled() {
        if (featureEnabled) return Boolean.TRUE;
        RowCursor cursor = query("Select Value FROM Config WHERE Key='" + AppSettings.EULA_KEY + "'");
        if (cursor.moveToNext()) {
            int oldChangeLog = Integer.parseInt(cursor.getString("Value"));
            if (oldChangeLog == 1) {
                featureEnabled = true;
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Stores the accepted flag 1, the current time and the installed version code through
     * AppSettings, then flushes the queued sync logs.
     */
    public void storeVersionInfo() {
        AppSettings.getInstance().setInt(AppSettings.EULA_KEY, 1, false);
        AppSettings.getInstance().setLong(AppSettings.EULA_DATE_KEY, new Date().getTime(), false);
        int version = getPackageInfo2().versionCode;
        AppSettings.getInstance().setInt(AppSettings.EULA_VERSION_KEY, version, false);
        SyncLogger.flushLogs();
    }

    /**
     * The flag is set before any upgrade work, so later calls in this session skip the check. With
     * 41 stored and version 42 installed, Config is set to 42 and then VersionUpdater.upgrade(41,
     * 42) runs. With no row, a ChangeLog row is inserted through insertRow, which notifies the
     * listener, and the upgrade runs from -1.
     */
    public void checkChangeLog() {
        if (!needsChangeLogUpgrade()) {
            changeLogChecked = true;
            return;
        }
        changeLogChecked = true;
        int version = getPackageInfo2().versionCode;
        RowCursor cursor = query("Select Value FROM Config WHERE Key='ChangeLog'");
        int oldChangeLog;
        if (cursor.moveToNext()) {
            oldChangeLog = Integer.parseInt(cursor.getString("Value"));
            if (oldChangeLog < version) {
                ContentValues values = new ContentValues();
                values.put("Value", version);
                updateWhere("Config", values, "Key='ChangeLog'");
            }
            VersionUpdater.upgrade(oldChangeLog, version);
        } else {
            oldChangeLog = -1;
            ContentValues values = new ContentValues();
            values.put("Key", "ChangeLog");
            values.put("Value", version);
            insertRow("Config", values);
            VersionUpdater.upgrade(oldChangeLog, version);
        }
    }

    /**
     * Synchronized with queueLog on this object, so no entry is added while the batch is written.
     * The list is cleared only after insertSyncLogs returns; if it throws, the entries stay queued
     * for the next flush.
     */
    public synchronized void flushLogs() {
        insertSyncLogs(pendingLogs);
        pendingLogs.clear();
    }

    /**
     * Set once checkChangeLog has run; reset by closeDatabase.
     */
    private boolean changeLogChecked = false;
    /**
     * Caches a true EULA check; reset by closeDatabase.
     */
    private boolean featureEnabled = false;
    /**
     * Log entries held in memory until flushLogs, guarded by this object's monitor.
     */
    private final List<ContentValues> pendingLogs = new ArrayList<>();
    /**
     * The single per-row listener; null means no row notifications.
     */
    private app.data.tracking.EntryListener listener = null;

    /**
     * Fills the backup copy folder through importDatabase, which calls exportDatabaseTo on the
     * helper, then shares its files without the summary dialog.
     */
    public void exportDatabase(BaseActivity parentActivity) {
        File copyDir = FileHelper.getBackupCopyDir();
        importDatabase(copyDir);
        shareDatabaseDump(parentActivity, copyDir, false);
    }

    public void importDatabase(File backupFolder) {
        helper.exportDatabaseTo(backupFolder);
    }

    /**
     * Checks the names Debug_0 to Debug_9: each existing file is deleted and the first name not
     * found becomes the target. With Debug_0 and Debug_1 present, both are deleted and Debug_2 is
     * used. If all ten existed, all are deleted but none is chosen, so the method logs and
     * returns. The attachment is a content-provider URI built from the file name alone.
     */
    public void sendDebugLog(BaseActivity parentActivity, String tableName) {
        String publicFolder = FileHelper.getExportDir();
        File logFile = null;
        // remove old debug files and take the first free name
        for (int index = 0; index < 10; index++) {
            String name = "Debug_" + index + ".txt";
            File file = new File(publicFolder, name);
            if (file.exists()) {
                file.delete();
            } else {
                if (logFile == null) logFile = file;
            }
        }
        if (logFile == null) {
            SyncLogger.logDebug("Cannot create debug file.");
            return;
        }
        writeTableLog(logFile, tableName);
        Uri attachedUri = Uri.parse("content://fensano.application.nursing.provider/" + logFile.getName());
        Intent msg = new Intent();
        msg.setAction(Intent.ACTION_SEND);
        msg.putExtra(Intent.EXTRA_STREAM, attachedUri);
        msg.putExtra(Intent.EXTRA_SUBJECT, "Nursing - DebugLog - " + DateHelper.getInstance().formatFullDateTime(new Date()));
        msg.setType("text/plain");
        parentActivity.startActivity(Intent.createChooser(msg, "Send debug log"));
    }

    /**
     * The Log table is written first, then releaseDatabase runs before the backup folder's files
     * are copied. Each failed copy is logged and skipped. The dialog lists every step that
     * succeeded, or reports the missing folder.
     */
    public void exportToPublicFolder(BaseActivity parentActivity) {
        File publicFolder = FileHelper.getExternalCacheNursingDir();
        if (publicFolder == null) {
            CustomAlertDialog.showWithDescription(parentActivity, R.string.label_export, "Cannot create public folder", UiAction.Undefined, true, false, false);
            return;
        }
        String msg = "publicFolder: " + publicFolder.getAbsolutePath() + "\n\n";

        File logFile = new File(publicFolder, "LogFile.txt");
        writeTableLog(logFile, "Log");
        msg += "logFile created and saved: " + logFile.getAbsolutePath() + "\n\n";

        releaseDatabase();
        File databaseFolder = FileHelper.getBackupDir();
        if (databaseFolder != null && databaseFolder.exists()) {
            for (File file : databaseFolder.listFiles()) {
                try {
                    File out = new File(publicFolder.getAbsoluteFile() + File.separator + file.getName());
                    FileHelper.copyFile(file, out);
                    msg += file.getAbsolutePath() + " copied to " + out.getAbsolutePath() + "\n\n";
                } catch (IOException e) {
                    SyncLogger.logErrorMessage("copyDatabase", "Exception: cannot copy: " + e.getMessage() + " : " + publicFolder.getAbsoluteFile() + File.separator + file.getName());
                }
            }
        } else {
            SyncLogger.logErrorMessage("copyDatabase", "dump directory was not found: " + (databaseFolder != null ? databaseFolder.getAbsolutePath() : "null"));
            msg += "dump directory was not found: " + (databaseFolder != null ? databaseFolder.getAbsolutePath() : "null") + "\n\n";
        }

        CustomAlertDialog.showWithDescription(parentActivity, R.string.label_export, msg, UiAction.Undefined, true, false, false);
    }

    /**
     * Calls releaseDatabase before sharing so the backup folder is refreshed, then shows the copy
     * summary dialog.
     */
    public void shareDatabase(BaseActivity parentActivity) {
        releaseDatabase();
        shareDatabaseDump(parentActivity, FileHelper.getBackupDir(), true);
    }

    /**
     * Gives 0 when the count query returns no row.
     */
    public int countProfiles() {
        RowCursor cursor = query("Select count(*) AS Count FROM Info");
        return cursor.moveToNext() ? cursor.getInt("Count") : 0;
    }

    /**
     * Despite the name, this calls backupDatabase on the helper; export and share paths call it
     * before reading backup files.
     */
    public void releaseDatabase() {
        helper.backupDatabase();
    }

    /**
     * The EULA and change-log checks are read again from the file opened next.
     */
    public void closeDatabase() {
        // The cached flags are cleared after the helper closes, so the next database opened is
        // checked again.
        helper.closeHelper();
        changeLogChecked = false;
        featureEnabled = false;
    }

    public DatabaseManager getHelper() {
        return helper;
    }

    public void deleteAllRows(String tableName) {
        // Delegates to the helper's backupToFile with the table name; no DELETE is issued here.
        helper.backupToFile(tableName);
    }

    /**
     * The insert runs on a BackgroundTask so the caller does not wait. The timestamp is taken when
     * the task runs, not when logMessage is called. isSource is false, so no listener hears about
     * log rows.
     */
    public void logMessage(final String text) {
        new BackgroundTask() {
            @Override
            public void runTask() {
                ContentValues values = new ContentValues();
                values.put("Date", new Date().getTime());
                values.put("Text", text);
                insertRecord("Log", values, false);
            }
        }.execute(new String[0]);
    }

    /**
     * Runs one statement outside any transaction, between acquire and release.
     */
    public void execSql(String sql) {
        SQLiteDatabase db = helper.acquireDatabase();
        db.execSQL(sql);
        helper.releaseDatabase();
    }

    public boolean isDatabaseValid(File fileName) {
        return helper.prepareDirectory(fileName);
    }

    public String getVersionName() {
        return getPackageInfo2().versionName;
    }

    /**
     * Sends no notifications. An empty list produces "IN ()".
     */
    public void deleteIds(String table, List<Long> entryIds) {
        execSql("DELETE FROM " + table + " WHERE id IN " + formatIdList(entryIds));
    }

    /**
     * The data is deleted first, then positions are renumbered: remaining positions 0, 2 become 0,
     * 1.
     */
    public void deleteProfile(long entryId) {
        deleteProfileData(entryId);
        resequencePositions();
    }

    /**
     * Timestamped at queue time; nothing reaches the database until flushLogs.
     */
    public synchronized void queueLog(String message) {
        ContentValues values = new ContentValues();
        values.put("Date", new Date().getTime());
        values.put("Text", message);
        pendingLogs.add(values);
    }

    /**
     * A comma is added before each id except the first, which is detected by the string still
     * being just "(". For example, [3, 7, 9] gives "(3,7,9)" and an empty list gives "()".
     */
    public String formatIdList(List<Long> entryIds) {
        String where = "(";
        for (Long entryId : entryIds) {
            if (where.length() > 1) {
                where += ",";
            }
            where += entryId;
        }
        where += ")";
        return where;
    }

    /**
     * Copies every file in the folder into the export directory and attaches one content URI per
     * copied file name; files that fail to copy are logged and left out of the share. When compare
     * is true, a dialog lists the copies before the chooser opens. A missing folder is only logged
     * and no chooser is shown.
     */
    private void shareFiles(BaseActivity parentActivity, File folderName, boolean compare, int titleResId, Integer msgResId) {
        if (folderName != null && folderName.exists()) {
            String publicFolderName = FileHelper.getExportDir();
            File publicFolder = new File(publicFolderName);
            ArrayList<Uri> uris = new ArrayList<>();
            String msg = "folderName: " + publicFolder.getAbsolutePath() + "\n\n";
            for (File file : folderName.listFiles()) {
                try {
                    File out = new File(publicFolder.getAbsoluteFile() + File.separator + file.getName());
                    FileHelper.copyFile(file, out);
                    msg += file.getAbsolutePath() + " copied to " + out.getAbsolutePath() + "\n\n";
                    Uri uri = Uri.parse("content://fensano.application.nursing.provider/" + file.getName());
                    uris.add(uri);
                } catch (IOException e) {
                    SyncLogger.logErrorMessage("SendDatabaseDump", "Exception: cannot copy: " + e.getMessage() + " : " + publicFolder.getAbsoluteFile() + File.separator + file.getName());
                }
            }

            if (compare) {
                CustomAlertDialog.showWithDescription(parentActivity, R.string.label_export, msg, UiAction.Undefined, true, false, false);
            }

            Intent msg2 = new Intent();
            msg2.setAction(Intent.ACTION_SEND_MULTIPLE);
            msg2.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            msg2.putExtra(Intent.EXTRA_SUBJECT, parentActivity.getResources().getString(titleResId));
            if (msgResId != null) {
                msg2.putExtra(Intent.EXTRA_TEXT, parentActivity.getResources().getString(msgResId));
            }
            msg2.setType("text/csv");
            parentActivity.startActivity(Intent.createChooser(msg2, parentActivity.getResources().getString(titleResId)));
        } else {
            SyncLogger.logErrorMessage("SendDatabaseCopiesDump", "dump directory was not found: " + (folderName != null ? folderName.getAbsolutePath() : "null"));
        }
    }

    /**
     * The helper writes the export into the cache temp folder first, then that folder is shared
     * with an explanatory text.
     */
    public void sendExportFile(BaseActivity parentActivity) {
        File folderName = FileHelper.getCacheTempDir();
        helper.exportNursingFile(folderName);
        shareFiles(parentActivity, folderName, false, R.string.label_send_export_file, R.string.label_send_export_file_text);
    }

    private void shareDatabaseDump(BaseActivity parentActivity, File folderName, boolean compare) {
        shareFiles(parentActivity, folderName, compare, R.string.label_database_dump, null);
    }

    /**
     * Positions are reassigned as 0, 1, 2… in the current order. isSource and autocreateTypes are
     * false, so there is no structure event and no type seeding, but each update still sends an
     * EDIT to the per-row listener.
     */
    private void resequencePositions() {
        List<Picture> profiles = listProfiles();
        long ii = 0;
        for (Picture profile : profiles) {
            saveProfile(profile.getEntryId(), profile.getName(), profile.getDate().getTime(), ii++, profile.getType(), false, false);
        }
    }

    /**
     * Each DELETE runs separately, not in one transaction. Alarms are removed through
     * AlarmScheduler by entry id. The Info row goes last, through deleteRow, which notifies the
     * listener.
     */
    private void deleteProfileData(long profileId) {
        execSql("DELETE FROM Nursing WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM Feeding WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM Sleeping WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM StartTimeTable WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM SleepingStartTimeTable WHERE ProfileRef = " + profileId);

        List<TrackingEntry> alarms = AlarmScheduler.getInstance().alarmsForProfile(profileId);
        for (TrackingEntry alarm : alarms) {
            AlarmScheduler.getInstance().deleteAlarm(alarm.getEntryId());
        }

        execSql("DELETE FROM Event WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM Temperature WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM Measurement WHERE ProfileRef = " + profileId);
        execSql("DELETE FROM Pumping WHERE ProfileRef = " + profileId);
        deleteRow("Info", profileId);
    }


    /**
     * The table must have Date and Text columns. Rows are written oldest first as "formatted date
     * - text", one per line, using the platform default charset, and any existing file is
     * overwritten. A write failure is logged and the stream is still flushed and closed.
     */
    private void writeTableLog(File file, String tableName) {
        RowCursor cursor = query("Select Date, Text FROM " + tableName + " ORDER BY Date ASC");

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            while (cursor.moveToNext()) {
                Date date = new Date(cursor.getLong("Date"));
                String text = cursor.getString("Text");
                stream.write((DateHelper.getInstance().formatFullDateTime(date) + " - " + text + "\n").getBytes());
            }
        } catch (Exception e) {
            SyncLogger.logDebug("Cannot write debug file: " + file + ": " + e);
        }
        if (stream != null) {
            try {
                stream.flush();
                stream.close();
            } catch (Exception e) {
                SyncLogger.logDebug("Cannot close debug file: " + file + ": " + e);
            }
        }
    }

}
