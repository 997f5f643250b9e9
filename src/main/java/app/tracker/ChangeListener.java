/*
 * Keeps one entry category's EntryCache filled from the database and rebuilds it when stored data
 * changes. The constructor registers with the database and starts a full reload at once. Then
 * onEntryChanged decides whether a change concerns this category, and if so reset swaps in a fresh
 * cache and reloads. Each reload fetches every comment on a background task and stores it on the
 * main thread. Loads for a single time go through LoadTask and StoreAndNotifyTask.
 */
package app.tracker;

import java.util.List;

import app.entry.Comment;
import app.entry.EntryListener;
import app.entry.EntryCategory;
import data.BackgroundTask;
import data.DatabaseRegistry;
import data.MainThreadRunnable;

public class ChangeListener implements EntryListener {

	/**
	 * Replaced rather than cleared by reset, so a LoadTask still holding the old instance writes
	 * its result there.
	 */
	EntryCache cache = new EntryCache(this);
	final EntryCategory type;


	public ChangeListener(EntryCategory type) {
		this.type = type;
		DatabaseRegistry.getInstance().getDatabase().addListener(this);
		reload();
	}

	@Override
	public void onEntryChanged(ChangeType changeType) {

		// Reset on sync or on a change of this listener's entry type
		boolean updateCache = changeType ==  ChangeType.SyncFinished;
		// SyncFinished resets every category, and Event also resets on EventTypeChanged.
		updateCache |=
				type == EntryCategory.Food && changeType == ChangeType.FoodEntryChanged ||
				type == EntryCategory.Sleeping && changeType == ChangeType.SleepingEntryChanged ||
				type == EntryCategory.Pumping && changeType == ChangeType.PumpingEntryChanged ||
				type == EntryCategory.Event && (changeType == ChangeType.EventEntryChanged || changeType == ChangeType.EventTypeChanged) ||
				type == EntryCategory.Measurement && changeType == ChangeType.MeasurementEntryChanged ||
				type == EntryCategory.Temperature && changeType == ChangeType.TemperatureEntryChanged;

		if (updateCache) {
			reset();
		}
	}

	public void reset() {
		cache = new EntryCache(this);
		reload();
	}

	public EntryCache getCache() {
		return cache;
	}

	public void reload() {
		new BackgroundTask() {
			@Override
			public void runTask() {
				final List<Comment> storedEntries = DatabaseRegistry.getInstance().getBaseDatabase(type).getAllComments();
				new MainThreadRunnable() {
					@Override
					public void run() {
						// The cache field is read when this runs, so the list goes into whichever
						// cache is current then, even after a reset.
						cache.setEntries(storedEntries);
						EntryManager manager = EntryManager.getInstance();
						manager.refreshListeners();
					}
				}.postToMainThread();
			}
		}.execute();
	}

	public void loadEntries(long time) {
		new LoadTask(this, time).execute();
	}
}
