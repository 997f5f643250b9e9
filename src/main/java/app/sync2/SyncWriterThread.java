package app.sync2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.data.tracking.SyncDatabase;
import app.device.DriveSyncHelper;
import device.SyncStateCallback;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.license.Feature;
import app.license.LicenseManager;
import app.settings.AppSettings;
import app.refresh.WidgetRefresher;

import data.BackgroundTask;

import fensano.application.nursing.MyApplication;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One sync loop thread exists at a time, kept in instance. The fields instance, running and
 * stopOnSyncEnd are changed under lock. Each pass may sync, then sleeps 30 s.
 */
public class SyncWriterThread extends Thread {
	/**
	 * This evaluates to 5 minutes (300000 ms). Only syncFromService uses it, as the shortest
	 * allowed gap since the last sync.
	 */
	private static final int                        minInterval = Math.min(60 * 30 * 1000, 60 * 5 * 1000);;
	private static       SyncHandler                syncer      = null;
	private static       SyncWriterThread           instance    = null;
	private static       SyncStateCallback          callback    = null;
	private static final ReentrantLock              lock        = new ReentrantLock();
	/**
	 * With -1 here the first difference is about the whole clock value, so the first pass always
	 * syncs.
	 */
	long    lastRun        = -1;
	private boolean running        = false;
	private boolean stopOnSyncEnd  = false;

	private SyncWriterThread() {
		super();
		setDaemon(true);
	}

	/**
	 * The public entry points only post work to a BackgroundTask, so the caller never waits on
	 * lock. synchronized covers only the posting.
	 */
	public static synchronized void startSync(final String str) {
		new BackgroundTask() {
			@Override
			public void runTask() {

				startThread(str);
			}
		}.execute();
	}

	public static synchronized void stopSync(final boolean bWaitForEndActualSync, final String str) {
		new BackgroundTask() {
			@Override
			public void runTask() {

				stopThread(bWaitForEndActualSync, str);
			}
		}.execute();
	}

	public static synchronized void requestSyncFromService() {

		if (!SyncDatabase.getInstance().isEnabled()) {
			return;
		}

		new BackgroundTask() {
			@Override
			public void runTask() {
				syncFromService();
			}
		}.execute();
	}

	public static synchronized void syncOnceInBackground() {
		new BackgroundTask() {
			@Override
			public void runTask() {
				syncOnce();
			}
		}.execute();
	}

	/**
	 * On Wi-Fi every pass syncs. Otherwise more than 5 minutes must have passed since lastRun; for
	 * example, 4 minutes off Wi-Fi skips the pass.
	 */
	private boolean shouldSync(final long diffLastRun) {
		boolean result = true;
		if (!isWifiConnected()) {
			if (diffLastRun <= 60 * 5 * 1000) {
				result = false;
			}
		}

		return result;
	}

	public static void clearCallback() {

		callback = null;
	}

	private boolean isRunning() {
		return running;
	}

	private static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void setCallback(final SyncStateCallback cb) {
		callback = cb;

	}

	private void setRunning(final boolean bRunning, final String str) {
		running = bRunning;
		SyncLogger.logSync("Set Running SyncWriter Thread: " + bRunning + " from " + str, AlertLevel.LOW);
	}

	private static synchronized void startThread(final String str) {

		if (!SyncDatabase.getInstance().isEnabled()) {
			return;
		}
		// A licence is checked only when the SyncMaster setting is on.
		if (AppSettings.getInstance().getBoolean("SyncMaster")) {
			if (!LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Syncing)) {
				SyncLogger.logInfo("synchronization not licensed -> don't start syncing thread.");
				return;
			}
		}

		lock.lock();
		try {
			if (instance == null) {

				instance = new SyncWriterThread();
				instance.stopOnSyncEnd = false;
				instance.setRunning(true, str);
				instance.start();
				SyncLogger.logSync("Start SyncWriter Thread", AlertLevel.LOW);
			} else {
				instance.stopOnSyncEnd = false;
				SyncLogger.logSync("Start SyncWriter Thread - thread already running - reset stopOnSyncEnd flag", AlertLevel.LOW);
			}
			// Resetting lastRun makes the next pass sync even off Wi-Fi, including on a thread
			// that was already running.
			instance.lastRun = -1;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Waiting only flags the thread to end after its current pass. Otherwise instance is dropped
	 * at once, and the thread quits when it next sees running false after its sleep.
	 */
	private static void stopThread(final boolean bWaitForEndActualSync, final String str) {
		lock.lock();
		try {
			if (instance != null) {
				if (bWaitForEndActualSync) {
					instance.stopOnSyncEnd = true;
				} else {
					instance.setRunning(false, "SyncOnce: " + bWaitForEndActualSync + " from: " + str);
					instance = null;
				}
				SyncLogger.logSync("Stop SyncWriter Thread: " + bWaitForEndActualSync + " from: " + str, AlertLevel.LOW);
			}

		} finally {

			lock.unlock();
		}
	}

	private static void syncFromService() {
		lock.lock();

		try {
			// A running thread syncs on its own schedule, so no extra sync is queued.
			if ((instance != null) && instance.isRunning()) {
				SyncLogger.logSync("***********************> SyncFromService => thread already running", AlertLevel.LOW);
				return;
			}
		} finally {

			lock.unlock();
		}

		long now = new Date().getTime();

		// no earlier check time is kept, so the difference is measured from -1
		long diffLastCheck = now - -1L;
		if (diffLastCheck <= minInterval) {
			SyncLogger.logSync("***********************> SyncFromService => diffLastCheck to low: " + diffLastCheck, AlertLevel.LOW);
			return;
		}
		long diffLastSync = now - AppSettings.getInstance().getLong("SyncLastTime");
		if (diffLastSync <= minInterval) {
			SyncLogger.logSync("***********************> SyncFromService => diffLastSync to low: " + diffLastSync, AlertLevel.LOW);
			return;
		}
		boolean bIsWifi = isWifiConnected();
		// Wi-Fi needs more than 5 minutes since SyncLastTime and mobile more than 30; for example,
		// 10 minutes on mobile waits.
		if (bIsWifi && (diffLastSync > (60 * 5 * 1000))) {
			SyncLogger.logSync("***********************> SyncFromService WLAN", AlertLevel.LOW);
			syncOnceInBackground();
		}else if (!bIsWifi && (diffLastSync > (60 * 30 * 1000))) {
			SyncLogger.logSync("***********************> SyncFromService MOBILE", AlertLevel.LOW);
			syncOnceInBackground();
		} else {
			SyncLogger.logSync("***********************> SyncFromService isWifi: " + bIsWifi + ", diffLastSync: " + diffLastSync + " => do not sync yet", AlertLevel.LOW);

		}
	}

	private static void syncOnce() {
		boolean bIsRunning;

		lock.lock();
		try {
			// The running state is read before starting, so only a thread started here is told to
			// stop after one pass.
			bIsRunning = (instance != null) && instance.isRunning();
		} finally {
			lock.unlock();
		}

		SyncLogger.logSync("***********************> SyncOnce", AlertLevel.LOW);
		startSync("SyncOnce");

		if (!bIsRunning) {
			stopSync(true, "SyncOnce");
		}
	}

	@Override
	public void run() {
		while (true) {
			long now         = new Date().getTime();
			long diffLastRun = now - lastRun;
			if (shouldSync(diffLastRun)) {

				// Both early exits clear instance, so a later startThread creates a fresh thread,
				// and the callback still gets onSyncFinished.
				if (DriveSyncHelper.isSyncing()) {
					SyncLogger.logSync("wrong version -> stop SyncWriterThread", AlertLevel.LOW);

					lock.lock();
					try {
						if (instance != null) {

							instance.setRunning(false, "WrongVersion");
							instance = null;
						}
						if (callback != null) {
							callback.onSyncFinished();
						}
						return;
					} finally {
						lock.unlock();
					}
				}

				if (!DriveSyncHelper.isSyncEnabled()) {
					SyncLogger.logSync("user not initialized -> stop SyncWriterThread", AlertLevel.LOW);

					lock.lock();
					try {
						if (instance != null) {
							instance.setRunning(false, "user not initialized");
							instance = null;
						}
					} finally {
						lock.unlock();
					}

					if (callback != null) {
						callback.onSyncFinished();
					}
					return;
				} else {
					if (callback != null) {
						callback.onSyncStarted();
					}
					// The time is stored before the sync runs, so interval checks count from the
					// start of this attempt, whatever its result.
					AppSettings.getInstance().setLong("SyncLastTime", now, false);
					lastRun = now;
					SyncCallback cb = new SyncCallback() {
						@Override
						public void onResult(final SyncResult result) {
							DriveSyncHelper.setSyncState(result);
							if (result == SyncResult.SuccessChanged) {
								// run on the main thread
								new Handler(Looper.getMainLooper()).post(
										new Runnable() {
											public void run() {
												WidgetRefresher.getInstance().refresh();
											}
										}
								);
							}
							SyncLogger.logSync("SyncWriterThread: Sync successfull: " + result + " running = " + running, AlertLevel.LOW);
							if (callback != null) {

								callback.onSyncFinished();
							}
						}
					};
					if (syncer == null) syncer = new SyncHandler();
					syncer.syncWithDrive(cb);
				}
			}
			// This is checked after each pass and before sleeping, so a waiting stop ends the
			// thread without another 30 s delay.
			lock.lock();
			try {
				if (stopOnSyncEnd && (instance != null)) {
					instance.setRunning(false, "StopOnSyncEnd");
					instance = null;
					return;
				}
			} finally {
				lock.unlock();
			}
			try {
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				SyncLogger.logException("SyncWriterThread", e);

			}
			if (!running) {
				return;
			}
		}
	}
}
