/*
 * Shares one writable SQLite handle through a reference count. acquireDatabase opens the database
 * for the first holder, and releaseDatabase decrements the count, closing the handle only after
 * many releases that leave it idle. The backup and export methods wrap a file copy by the helper
 * between acquire and release, inside a transaction on the shared handle. Each acquireDatabase
 * call must be paired with one releaseDatabase call, or the count never returns to zero.
 */
package app.data.tracking;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.format.SyncLogger;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	/**
	 * Counts how many times the open count has dropped to zero since the handle was last closed.
	 */
	private long idleCycles = 0;
	/**
	 * Counts releases that left other holders since the count last reached zero.
	 */
	private long busyCount = 0;
	private boolean overflowWarned = false;
	private SQLiteDatabase database;
	private final AtomicInteger openCount = new AtomicInteger();
	private final DatabaseOpenHelper openHelper = new DatabaseOpenHelper();

	public void seedDefaultTypes(SQLiteDatabase database, long profileId, boolean syncEnabled) {
		this.openHelper.insertDefaultEvents(database, profileId, syncEnabled);
		this.openHelper.insertDefaultTemperature(database, profileId, syncEnabled);
	}

	public void closeHelper() {
		try {
			this.openHelper.close();
		} catch (Exception ignored) {
		}
	}

	public synchronized void releaseDatabase() {
		int count = this.openCount.decrementAndGet();
		if (count == 0) {
			this.idleCycles++;
			this.busyCount = 0;
			// The handle is closed only on the 1001st release that brings the count to zero.
			// Earlier idle releases leave it open, and acquireDatabase reopens it only if it is
			// closed.
			if (this.idleCycles > 1000) {
				Log.e("Nursing", "closeDatabase");
				this.database.close();
				this.idleCycles = 0;
			}
		} else {
			this.busyCount++;
		}
		// The warning is logged once per manager, after more than 50,000,000 releases in a row
		// without the count returning to zero.
		if (!this.overflowWarned && this.busyCount > 50000000) {
			this.overflowWarned = true;
			SyncLogger.logErrorMessage("DatabaseManager", "OPEN COUNT > 50000000: " + this.busyCount);
		}
	}

	public void backupDatabase() {
		SQLiteDatabase database = this.acquireDatabase();
		// The copy runs inside a transaction on the shared handle, and the releaseDatabase call
		// afterwards balances the acquire above.
		database.beginTransaction();
		this.openHelper.backupToDefaultDirectory();
		database.endTransaction();
		this.releaseDatabase();
	}

	public void exportDatabaseTo(File destination) {
		SQLiteDatabase database = this.acquireDatabase();
		database.beginTransaction();
		this.openHelper.backupToDirectory(destination, "");
		database.endTransaction();
		this.releaseDatabase();
	}

	public void backupToFile(String targetPath) {
		SQLiteDatabase database = this.acquireDatabase();
		database.beginTransaction();
		this.openHelper.copyDatabaseTo(targetPath);
		database.endTransaction();
		this.releaseDatabase();
	}

	/**
	 * The helper is closed before reacquiring when no holder has it open; if the count was already
	 * above zero, acquire returns the old handle and does not reopen it.
	 */
	public void exportNursingFile(File destination) {
		synchronized (this) {
			if (this.openCount.get() == 0) {
				this.closeHelper();
			}
		}
		SQLiteDatabase database = this.acquireDatabase();
		database.beginTransaction();
		this.openHelper.backupToDirectory(destination, ".nursing");
		database.endTransaction();
		this.releaseDatabase();
	}

	public boolean prepareDirectory(File directory) {
		return this.openHelper.ensureDirectory(directory);
	}

	/**
	 * Only the first holder opens the database; later holders get the same cached instance, or a
	 * new one after closeHelper closed it while others held it.
	 */
	public synchronized SQLiteDatabase acquireDatabase() {
		int count = this.openCount.incrementAndGet();
		if (count == 1 || !this.database.isOpen()) {
			this.database = this.openHelper.getWritableDatabase();
		}
		return this.database;
	}
}
