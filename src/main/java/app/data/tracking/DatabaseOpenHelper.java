/*
 * Defines the schema of the "Nursing" SQLite database at version 23 and migrates older files to
 * it. onCreate builds every table through createTableSql. onUpgrade first copies the database file
 * to the backup directory, reruns onCreate to add missing tables, then applies column changes and
 * data fixes gated by the stored version. Default event and temperature types are seeded per
 * profile, and when sync is on each seeded row also gets a SyncId mapping and a SyncDirty entry.
 * The backup helpers copy the raw database file under a timestamped name.
 */
package app.data.tracking;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.device.UniqueIdGenerator;
import app.format.DateHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseOpenHelper extends SQLiteOpenHelper {


	public DatabaseOpenHelper() {
		// Version 23 is the target. The framework calls onCreate for a new file and onUpgrade for
		// a stored version below 23, so the last migration step handles oldVersion 22.
		super(MyApplication.getAppContext(), "Nursing", null, 23);
	}

	/**
	 * Builds the full current schema without rows, and each table gets an autoincrement Id column
	 * from createTableSql. Because every statement uses IF NOT EXISTS, onUpgrade can rerun this to
	 * add only the tables an older file lacks, leaving existing tables and their columns
	 * unchanged. The Info call packs four columns into one string, which still works because the
	 * pieces are joined with commas. In StartTimeTable, "Unit Text VARCHAR(255)" declares a column
	 * named Unit with the declared type "Text VARCHAR(255)", and Item is declared the same way.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Create table Log
		sqLiteDatabase.execSQL(createTableSql("Log",  

			  "Date TIMESTAMP NOT NULL",
			  "Text VARCHAR(255) NOT NULL"));

		// Create table Info (profiles)
		sqLiteDatabase.execSQL(createTableSql("Info", 

			  "Name VARCHAR(255) NOT NULL", "BirthDate TIMESTAMP NOT NULL, Position LONG, Gender INTEGER, Bitmap BLOB"));

		// Create table Config (Key/Value settings)
		sqLiteDatabase.execSQL(createTableSql("Config", 

			  "Key VARCHAR(255) NOT NULL",
			  "Value VARCHAR(255) NOT NULL"));

		// Create table Nursing
		sqLiteDatabase.execSQL(createTableSql("Nursing", 

			  "StartTime TIMESTAMP NOT NULL",
			  "EndTime TIMESTAMP NOT NULL",
			  "Breast INTEGER NOT NULL",
			  "MealRef LONG",
			  "ProfileRef LONG"));

		// Create table Feeding
		sqLiteDatabase.execSQL(createTableSql("Feeding", 

			  "StartTime TIMESTAMP NOT NULL",
			  "EndTime TIMESTAMP",
			  "UnitRef LONG NOT NULL",
			  "Amount DOUBLE NOT NULL",
			  "MealRef LONG",
			  "ProfileRef LONG",
			  "EntryType LONG"));

		// Create table Unit
		sqLiteDatabase.execSQL(createTableSql("Unit", 

			  "Name VARCHAR(255) NOT NULL",
			  "ItemRef LONG NOT NULL",
			  "Visibility INTEGER"));

		// Create table Item
		sqLiteDatabase.execSQL(createTableSql("Item", 

			  "Name VARCHAR(255) NOT NULL",
			  "Visibility INTEGER"));

		// Create table StartTimeTable
		sqLiteDatabase.execSQL(createTableSql("StartTimeTable", 

			  "StartTime TIMESTAMP NOT NULL",
			  "Breast INTEGER NOT NULL",
			  "MealRef LONG",
			  "Pause INTEGER",
			  "ProfileRef LONG",
			  "Unit Text VARCHAR(255)",
			  "Item Text VARCHAR(255)",
			  "Amount DOUBLE"));

		// Create table Meal
		sqLiteDatabase.execSQL(createTableSql("Meal", 

			  "Name VARCHAR(255)"));

		// Create table Comment
		sqLiteDatabase.execSQL(createTableSql("Comment", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table CommentMeal
		sqLiteDatabase.execSQL(createTableSql("CommentMeal", 

			  "MealRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table Sleeping
		sqLiteDatabase.execSQL(createTableSql("Sleeping", 

			  "StartTime TIMESTAMP NOT NULL",
			  "EndTime TIMESTAMP NOT NULL",
			  "Type INTEGER",
			  "ConnectionRef LONG",
			  "ProfileRef LONG"));

		// Create table SleepingStartTimeTable
		sqLiteDatabase.execSQL(createTableSql("SleepingStartTimeTable", 

			  "StartTime TIMESTAMP NOT NULL",
			  "Type INTEGER NOT NULL",
			  "ConnectionRef LONG",
			  "Pause INTEGER",
			  "ProfileRef LONG"));

		// Create table SleepingComposite
		sqLiteDatabase.execSQL(createTableSql("SleepingComposite", "Name VARCHAR(255)"));

		// Create table CommentSleepingComposite
		sqLiteDatabase.execSQL(createTableSql("CommentSleepingComposite", 

			  "CompositeRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table CommentSleeping
		sqLiteDatabase.execSQL(createTableSql("CommentSleeping", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table Pumping
		sqLiteDatabase.execSQL(createTableSql("Pumping", 

			  "StartTime TIMESTAMP NOT NULL",
			  "EndTime TIMESTAMP NOT NULL",
			  "Amount DOUBLE NOT NULL",
			  "Type INTEGER",
			  "ConnectionRef LONG NOT NULL",
			  "ProfileRef LONG"));

		// Create table PumpingStartTimeTable
		sqLiteDatabase.execSQL(createTableSql("PumpingStartTimeTable", 

			  "StartTimeLeft TIMESTAMP",
			  "StartTimeRight TIMESTAMP",
			  "ProfileRef LONG",
			  "ConnectionRef LONG NOT NULL"));

		// Create table PumpingComposite
		sqLiteDatabase.execSQL(createTableSql("PumpingComposite", "Name VARCHAR(255)"));

		// Create table CommentPumpingComposite
		sqLiteDatabase.execSQL(createTableSql("CommentPumpingComposite", 

			  "CompositeRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table CommentPumping
		sqLiteDatabase.execSQL(createTableSql("CommentPumping", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table Event
		sqLiteDatabase.execSQL(createTableSql("Event", 

			  "Time TIMESTAMP NOT NULL",
			  "EventTypeRef LONG NOT NULL",
			  "ProfileRef LONG",
			  "Value DOUBLE"));

		// Create table EventType
		sqLiteDatabase.execSQL(createTableSql("EventType", 

			  "Text VARCHAR(1000) NOT NULL",
			  "IsVisible INTEGER",
			  "Color INTEGER",
			  "Position INTEGER",
			  "ProfileRef LONG",
			  "Type INTEGER"));

		// Create table CommentEventConnection
		sqLiteDatabase.execSQL(createTableSql("CommentEventConnection", 

			  "EventRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table CommentEvent
		sqLiteDatabase.execSQL(createTableSql("CommentEvent", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table Todo
		sqLiteDatabase.execSQL(createTableSql("Todo", 

			  "Time TIMESTAMP NOT NULL",
			  "Type INTEGER NOT NULL",
			  "Info INTEGER NOT NULL",
			  "AlarmEntryType INTEGER",
			  "EventRef LONG",
			  "ProfileRef LONG",
			  "LastCheck TIMESTAMP NOT NULL"));

		// Create table Temperature
		sqLiteDatabase.execSQL(createTableSql("Temperature", 

			  "Time TIMESTAMP NOT NULL",
			  "EventTypeRef LONG NOT NULL",
			  "ProfileRef LONG",
			  "Value DOUBLE"));

		// Create table TemperatureType
		sqLiteDatabase.execSQL(createTableSql("TemperatureType", 

			  "Text VARCHAR(1000) NOT NULL",
			  "IsVisible INTEGER",
			  "Color INTEGER",
			  "Position INTEGER",
			  "ProfileRef LONG",
			  "Type INTEGER",
			  "IsTemperature Integer"));

		// Create table CommentTemperatureConnection
		sqLiteDatabase.execSQL(createTableSql("CommentTemperatureConnection", 

			  "EventRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table CommentTemperature
		sqLiteDatabase.execSQL(createTableSql("CommentTemperature", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table Measurement
		sqLiteDatabase.execSQL(createTableSql("Measurement", 

			  "Time TIMESTAMP NOT NULL",
			  "ProfileRef LONG",
			  "WeightValue DOUBLE",
			  "LengthValue DOUBLE",
			  "HeadValue DOUBLE"));

		// Create table CommentMeasurementConnection
		sqLiteDatabase.execSQL(createTableSql("CommentMeasurementConnection", 

			  "MeasurementRef LONG NOT NULL",
			  "CommentRef LONG NOT NULL"));

		// Create table CommentMeasurement
		sqLiteDatabase.execSQL(createTableSql("CommentMeasurement", "Text VARCHAR(1000) NOT NULL",
			  "Visibility INTEGER"));

		// Create table Sync (sync account state)
		sqLiteDatabase
			  .execSQL(createTableSql("Sync", "SyncId VARCHAR(1000)", "SyncAccount VARCHAR(1000)"));

		// Create table SyncDirty (pending sync changes)
		sqLiteDatabase.execSQL(createTableSql("SyncDirty", 

			  "Type INTEGER",
			  "UId VARCHAR(1000) NOT NULL",
			  "Date TIMESTAMP NOT NULL",
			  "Counter INTEGER",
			  "File VARCHAR(255)"));

		// Create table SyncId (maps local ids to sync UIDs)
		sqLiteDatabase.execSQL(createTableSql("SyncId", 

			  "UId VARCHAR(1000) NOT NULL",
			  "OId LONG NOT NULL",
			  "TableName VARCHAR(100)"));

		// Create table SyncLog (sync activity log)
		sqLiteDatabase.execSQL(createTableSql("SyncLog", 

			  "Date TIMESTAMP NOT NULL",
			  "Text VARCHAR(3000) NOT NULL"));
	}

	/**
	 * Inserts one visible event type for a profile at the given list position. When sync is on, it
	 * also records the row for sync under the row id that insert returned.
	 */
	private void insertEventType(SQLiteDatabase database, int position, String name, int color, long profileRef, int type, boolean syncEnabled) {
		ContentValues values = new ContentValues();
		values.put("Text", name);
		values.put("IsVisible", EventTableBase.TYPE_PLAIN);
		values.put("Color", color);
		values.put("Position", position);
		values.put("ProfileRef", profileRef);
		values.put("Type", type);
		long rowId = database.insert("EventType", null, values);
		this.insertSyncDirty(database, rowId, "EventType", syncEnabled);
	}

	/**
	 * Works like insertEventType but for TemperatureType, which also stores the IsTemperature
	 * flag.
	 */
	private void insertTemperatureType(SQLiteDatabase database, int position, String name, int color, long profileRef, int type, int isTemperature, boolean syncEnabled) {
		ContentValues values = new ContentValues();
		values.put("Text", name);
		values.put("IsVisible", EventTableBase.TYPE_PLAIN);
		values.put("Color", color);
		values.put("Position", position);
		values.put("ProfileRef", profileRef);
		values.put("Type", type);
		values.put("IsTemperature", isTemperature);
		long rowId = database.insert("TemperatureType", null, values);
		this.insertSyncDirty(database, rowId, "TemperatureType", syncEnabled);
	}

	/**
	 * Does nothing when sync is off. Otherwise it gives the row a fresh sync UID through
	 * createSyncId and queues an ADD entry stamped with the current time in milliseconds and
	 * Counter 11000.
	 */
	private void insertSyncDirty(SQLiteDatabase database, long objectId, String tableName, boolean syncEnabled) {
		if (syncEnabled) {
			String syncId = this.createSyncId(database, objectId, tableName);
			ContentValues values = new ContentValues();
			values.put("UId", syncId);
			values.put("Type", EditAction.ADD.getCode());
			values.put("Date", new Date().getTime());
			values.put("Counter", 11000);
			database.insert("SyncDirty", null, values);
		}
	}

	/**
	 * Generates a new UID and stores the mapping from the local row id and table name to it, so
	 * later lookups by OId and TableName can find it. Returns that UID.
	 */
	private String createSyncId(SQLiteDatabase database, long objectId, String tableName) {
		String syncId = UniqueIdGenerator.nextId();
		ContentValues values = new ContentValues();
		values.put("UId", syncId);
		values.put("OId", objectId);
		values.put("TableName", tableName);
		database.insert("SyncId", null, values);
		return syncId;
	}

	/**
	 * Joins the column definitions after a fixed Id primary key. For example, ("Meal", "Name
	 * VARCHAR(255)") yields "CREATE TABLE IF NOT EXISTS Meal (Id INTEGER PRIMARY KEY ASC
	 * AUTOINCREMENT, Name VARCHAR(255))". With no columns only the prefix and name are returned,
	 * but every call in onCreate passes at least one.
	 */
	private String createTableSql(String name, String... columns) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(name);
		if (columns.length == 0) {
			return sql.toString();
		} else {
			sql.append(" (");
			sql.append("Id INTEGER PRIMARY KEY ASC AUTOINCREMENT, ");
			for (int i = 0; i < columns.length; i++) {
				sql.append(columns[i]);
				if (i != columns.length - 1) {
					sql.append(", ");
				}
			}
			sql.append(")");
			return sql.toString();
		}
	}

	/**
	 * Gives each row whose reference column holds -1 a new composite row from the repository and
	 * points the column at it. With sync on, the composite is queued as ADD, and the entry itself
	 * is queued as EDIT under its existing UID, or under a new one when none is mapped. Both
	 * entries of a row share one Counter, which starts at 0 and rises by one per row, so the third
	 * fixed row writes Counter 2 twice. Callers pass a primitive boolean, so the unboxing at the
	 * sync check never sees null.
	 */
	private void assignMissingIds(SQLiteDatabase database, String tableName, String column, CompositeCommentRepository repository, Boolean syncEnabled) {
		Cursor cursor = database.rawQuery("Select Id FROM " + tableName + " WHERE " + column + " = -1", new String[0]);
		int counter = 0;

		while (cursor.moveToNext()) {
			long entryId = cursor.getLong(cursor.getColumnIndex("Id"));
			long compositeId = repository.insertComposite(database, false);
			database.execSQL("UPDATE " + tableName + " SET " + column + "=" + compositeId + " WHERE Id=" + entryId);
			if (syncEnabled) {
				String syncId = this.createSyncId(database, compositeId, repository.compositeTable);
				ContentValues dirty = new ContentValues();
				dirty.put("UId", syncId);
				dirty.put("Type", EditAction.ADD.getCode());
				dirty.put("Date", new Date().getTime());
				dirty.put("Counter", counter);
				database.insert("SyncDirty", null, dirty);
				// Looks up the entry's existing sync UID by its local id and table name.
				Cursor syncCursor = database.rawQuery("SELECT UId FROM SyncId WHERE OId = " + entryId + " AND TableName = '" + tableName + "'", new String[0]);
				String uid;
				if (syncCursor.moveToNext()) {
					uid = syncCursor.getString(syncCursor.getColumnIndex("UId"));
				} else {
					uid = this.createSyncId(database, entryId, tableName);
				}

				syncCursor.close();
				dirty = new ContentValues();
				dirty.put("UId", uid);
				dirty.put("Type", EditAction.EDIT.getCode());
				dirty.put("Date", new Date().getTime());
				dirty.put("Counter", counter);
				database.insert("SyncDirty", null, dirty);
				++counter;
			}
		}

		cursor.close();
	}

	/**
	 * Reuses one compiled statement for all rows, rebinding both parameters each time. Both lists
	 * are read by the same index, so valueList must be at least as long as idList, and empty lists
	 * run no update.
	 */
	private void updatePumpingAmounts(SQLiteDatabase db, List<Long> idList, List<Double> valueList) {
		SQLiteStatement update = db.compileStatement("UPDATE Pumping SET Amount=? WHERE Id=?");

		for (int i = 0; i < idList.size(); ++i) {
			update.bindDouble(1, valueList.get(i));
			update.bindLong(2, idList.get(i));
			update.execute();
		}

	}

	/**
	 * Seeds three event types at positions 0 to 2 with type 0, taking their names and colors from
	 * the app resources.
	 */
	public void insertDefaultEvents(SQLiteDatabase database, long profileRef, boolean syncEnabled) {
		Resources resources = MyApplication.getAppContext().getResources();
		this.insertEventType(database, 0, resources.getString(R.string.event_bath), resources.getColor(R.color.Color_Wheel_Color_3), profileRef, 0, syncEnabled);
		this.insertEventType(database, 1, resources.getString(R.string.event_diaper_wet), resources.getColor(R.color.Color_Wheel_Color_8), profileRef, 0, syncEnabled);
		this.insertEventType(database, 2, resources.getString(R.string.event_diaper_dirty), resources.getColor(R.color.Color_Wheel_Color_9), profileRef, 0, syncEnabled);
	}

	/**
	 * Position 3 places the temperature type after the three default events.
	 */
	public void insertDefaultTemperature(SQLiteDatabase database, long profileRef, boolean syncEnabled) {
		Resources resources = MyApplication.getAppContext().getResources();
		this.insertTemperatureType(database, 3, resources.getString(R.string.label_temperature), resources.getColor(R.color.Color_Wheel_Color_9), profileRef, 1, 1, syncEnabled);
	}

	public void backupToDefaultDirectory() {
		this.backupToDirectory(FileHelper.getBackupDir(), "");
	}

	/**
	 * The file name is "Nursing_" plus a timestamp from DateHelper plus the extension. An empty
	 * extension gives a plain stamped copy, and ".nursing" gives a file ending in that suffix. If
	 * the directory is null or cannot be created, an error is logged and nothing is copied.
	 */
	public void backupToDirectory(File destination, String extension) {
		boolean success = this.ensureDirectory(destination);
		if (!success) {
			SyncLogger.logErrorMessage("Database", "Cannot create dump directory: " + (destination != null ? destination.getAbsoluteFile() : "null"));
		} else {
			String fileName = "Nursing_" + DateHelper.getInstance().formatFileStamp(new Date()) + extension;
			this.copyDatabaseTo(destination.getAbsolutePath() + File.separator + fileName);
		}

	}

	/**
	 * Copies the raw database file found through the app context. A missing source file or a
	 * failed copy is logged, and the method returns normally without throwing.
	 */
	public void copyDatabaseTo(String targetPath) {
		File databaseFile = MyApplication.getAppContext().getDatabasePath("Nursing");
		if (!databaseFile.exists()) {
			SyncLogger.logErrorMessage("DatabaseOpenHelper", "Database directory is not existing: " + databaseFile.getAbsolutePath());
		} else {
			File destinationFile = new File(targetPath);

			try {
				FileHelper.copyFile(databaseFile, destinationFile);
			} catch (IOException exception) {
				SyncLogger.logInfo("ERROR: Cannot copy database file to " + destinationFile + " - Exception: ");
				SyncLogger.logInfo(exception.getMessage());
				return;
			}

			// A copy that threw no exception but left no file is also logged.
			if (!destinationFile.exists()) {
				SyncLogger.logErrorMessage("DatabaseOpenHelper", "Copied database file not existing " + destinationFile);
			}

		}
	}

	/**
	 * Returns whether the directory exists after the call. mkdir creates only the last path
	 * element, so this returns false when the parent directory does not exist.
	 */
	public boolean ensureDirectory(File directory) {
		if (directory == null) {
			return false;
		} else if (directory.exists()) {
			return true;
		} else {
			directory.mkdir();
			return directory.exists();
		}
	}

	/**
	 * Runs the backup before any change, which keeps the pre-upgrade file, then reruns onCreate to
	 * add missing tables. Each later block is gated by the stored version, so a file at version 13
	 * runs the blocks for 14 upward in order. Blocks guarded only by oldVersion still run
	 * correctly, because the framework calls this method only when the stored version is lower.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			this.backupToDefaultDirectory();
			this.onCreate(database);
		}

		long infoId;
		Cursor infoCursor;
		// Adds meal references to start-time, nursing and feeding rows. Every existing Nursing and
		// Feeding row without a MealRef gets its own new food composite.
		if (oldVersion < 7 && newVersion >= 7) {
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN MealRef LONG");
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN Pause LONG");
			database.execSQL("ALTER TABLE Nursing ADD COLUMN MealRef LONG");
			infoCursor = database.rawQuery("Select Id, MealRef FROM Nursing WHERE MealRef is null or MealRef=''", new String[0]);
			infoCursor.getCount();

			while (infoCursor.moveToNext()) {
				long mealId = FoodCompositeRepository.getInstance().insertComposite(database, false);
				database.execSQL("UPDATE Nursing SET MealRef = " + mealId + " WHERE Id=" + infoCursor.getInt(infoCursor.getColumnIndex("Id")));
			}

			infoCursor.close();
			database.execSQL("ALTER TABLE Feeding ADD COLUMN MealRef INTEGER");
			infoCursor = database.rawQuery("Select Id, MealRef FROM Feeding WHERE MealRef is null or MealRef=''", new String[0]);
			infoCursor.getCount();

			while (infoCursor.moveToNext()) {
				infoId = FoodCompositeRepository.getInstance().insertComposite(database, false);
				database.execSQL("UPDATE Feeding SET MealRef = " + infoId + " WHERE Id=" + infoCursor.getInt(infoCursor.getColumnIndex("Id")));
			}

			infoCursor.close();
		}

		// Existing rows are attached to the first Info row through the column default. If Info has
		// no rows, an empty profile named '' with the current time as its birth date is created
		// first. If the first Info Id is 4, old Nursing, Feeding and StartTimeTable rows then read
		// ProfileRef 4.
		if (oldVersion < 8 && newVersion >= 8) {
			database.execSQL("ALTER TABLE Info ADD COLUMN Position LONG DEFAULT 0");
			infoCursor = database.rawQuery("Select Id FROM Info", new String[0]);
			infoId = 0L;
			if (infoCursor.moveToNext()) {
				infoId = infoCursor.getLong(infoCursor.getColumnIndex("Id"));
			} else {
				infoCursor.close();
				database.execSQL("INSERT INTO Info (Name, BirthDate, Position) VALUES('', " + new Date().getTime() + ", 0)");
				infoCursor = database.rawQuery("Select Id FROM Info", new String[0]);
				if (infoCursor.moveToNext()) {
					infoId = infoCursor.getLong(infoCursor.getColumnIndex("Id"));
				}
			}

			infoCursor.close();
			database.execSQL("ALTER TABLE Nursing ADD COLUMN ProfileRef LONG DEFAULT " + infoId);
			database.execSQL("ALTER TABLE Feeding ADD COLUMN ProfileRef LONG DEFAULT " + infoId);
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN ProfileRef LONG DEFAULT " + infoId);
		}

		// Only the first StartTimeTable row returned gets a new meal and Pause 0, and this step
		// runs after the profile step above.
		if (oldVersion < 7 && newVersion >= 7) {
			infoCursor = database.rawQuery("Select Id FROM StartTimeTable", new String[0]);
			if (infoCursor.moveToNext()) {
				long entryId = infoCursor.getLong(infoCursor.getColumnIndex("Id"));
				long mealId = FoodCompositeRepository.getInstance().insertComposite(database, false);
				database.execSQL("UPDATE StartTimeTable SET MealRef = " + mealId + ", Pause = 0 WHERE Id=" + entryId);
			}

			infoCursor.close();
		}

		// Each existing profile gets the three default event types, without sync entries.
		if (oldVersion < 12 && newVersion >= 12) {
			infoCursor = database.rawQuery("Select Id FROM Info", new String[0]);

			while (infoCursor.moveToNext()) {
				this.insertDefaultEvents(database, infoCursor.getLong(infoCursor.getColumnIndex("Id")), false);
			}

			infoCursor.close();
		}

		List<Long> idList;
		List<Double> valueList;
		if (oldVersion < 14 && newVersion >= 14) {
			database.execSQL("ALTER TABLE Info ADD COLUMN Gender INTEGER");
			// Pumping amounts are rescaled only when MainDatabase reports ounce units. Each Amount
			// is multiplied by 28.4130742, so 2 becomes 56.8261484. Updates go out in batches of
			// 99, so 250 rows are written as 99, then 99, then the remaining 52 after the loop.
			if (MainDatabase.isOunceUnit(database)) {
				infoCursor = database.rawQuery("Select Id, Amount from Pumping", new String[0]);
				idList = new ArrayList<>();
				valueList = new ArrayList<>();

				while (infoCursor.moveToNext()) {
					long pumpId = infoCursor.getLong(0);
					double amountMl = infoCursor.getDouble(1) * 28.4130742;
					idList.add(pumpId);
					valueList.add(amountMl);
					if (idList.size() == 99) {
						this.updatePumpingAmounts(database, idList, valueList);
						idList = new ArrayList<>();
						valueList = new ArrayList<>();
					}
				}

				infoCursor.close();
				this.updatePumpingAmounts(database, idList, valueList);
			}
		}

		if (oldVersion < 15 && newVersion >= 15) {
			database.execSQL("ALTER TABLE Feeding ADD COLUMN EndTime TIMESTAMP");
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN Unit Text VARCHAR(255)");
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN Item Text VARCHAR(255)");
			database.execSQL("ALTER TABLE StartTimeTable ADD COLUMN Amount DOUBLE");
			database.execSQL("ALTER TABLE Info ADD COLUMN Bitmap BLOB");
		}

		if (oldVersion < 16 && newVersion >= 16) {
			database.execSQL("ALTER TABLE Todo ADD COLUMN AlarmEntryType INTEGER");
			database.execSQL("ALTER TABLE Todo ADD COLUMN ProfileRef LONG");
		}

		// A LIMIT 0 query returns no rows but still exposes the column names, so Counter is added
		// only when it is missing. Only files stored at version 17 or 18 are checked.
		if (oldVersion == 17 || oldVersion == 18) {
			infoCursor = database.rawQuery("Select * FROM SyncDirty LIMIT 0", new String[0]);
			int counterIndex = infoCursor.getColumnIndex("Counter");
			if (counterIndex == -1) {
				database.execSQL("ALTER TABLE SyncDirty ADD COLUMN Counter INTEGER");
			}

			infoCursor.close();
		}

		// SyncEnabled counts as on only when its value is "true" in any letter case, and a missing
		// key means off. Nursing.MealRef and Sleeping.ConnectionRef values of -1 then receive new
		// composites.
		if (oldVersion <= 19) {
			infoCursor = database.rawQuery("Select Value FROM Config WHERE Key = 'SyncEnabled'", new String[0]);
			boolean syncEnabled = false;
			if (infoCursor.moveToNext()) {
				syncEnabled = infoCursor.getString(infoCursor.getColumnIndex("Value")).toLowerCase().equals("true");
			}

			this.assignMissingIds(database, "Nursing", "MealRef", FoodCompositeRepository.getInstance(), syncEnabled);
			this.assignMissingIds(database, "Sleeping", "ConnectionRef", SleepingCompositeRepository.getInstance(), syncEnabled);
			infoCursor.close();
		}

		if (oldVersion <= 20) {
			// sqlite_master is checked first, so the File column is probed only when the SyncDirty
			// table exists.
			infoCursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = \'SyncDirty\'", (String[])null);
			if (infoCursor != null && infoCursor.getCount() > 0) {
				Cursor c = database.rawQuery("Select * FROM SyncDirty LIMIT 0", new String[0]);
				int columnIndex = c.getColumnIndex("File");
				if (columnIndex == -1) {
					database.execSQL("ALTER TABLE SyncDirty ADD COLUMN File VARCHAR(255)");
				}

				c.close();
			}

			infoCursor.close();
		}

		// Each column is checked before it is added, because tables just made by onCreate already
		// have it. Added Visibility columns start at RepositoryBase.VISIBLE.
		if (oldVersion <= 21) {
			infoCursor = database.rawQuery("Select * FROM Feeding LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("EntryType") == -1) {
				database.execSQL("ALTER TABLE Feeding ADD COLUMN EntryType LONG");
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM Unit LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE Unit ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM Item LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE Item ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM Comment LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE Comment ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM CommentSleeping LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE CommentSleeping ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM CommentPumping LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE CommentPumping ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM CommentEvent LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE CommentEvent ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select * FROM CommentMeasurement LIMIT 0", new String[0]);
			if (infoCursor.getColumnIndex("Visibility") == -1) {
				database.execSQL("ALTER TABLE CommentMeasurement ADD COLUMN Visibility INTEGER DEFAULT " + RepositoryBase.VISIBLE);
			}
			infoCursor.close();
		}

		// Every profile gets the default temperature type, queued for sync when the stored setting
		// turns sync on.
		if (oldVersion <= 22) {
			infoCursor = database.rawQuery("Select Value FROM Config WHERE Key = 'SyncEnabled'", new String[0]);
			boolean syncEnabled = false;
			if (infoCursor.moveToNext()) {
				syncEnabled = infoCursor.getString(infoCursor.getColumnIndex("Value")).toLowerCase().equals("true");
			}
			infoCursor.close();

			infoCursor = database.rawQuery("Select Id FROM Info", new String[0]);

			while (infoCursor.moveToNext()) {
				this.insertDefaultTemperature(database, infoCursor.getLong(infoCursor.getColumnIndex("Id")), syncEnabled);
			}

			infoCursor.close();
		}

	}
}
