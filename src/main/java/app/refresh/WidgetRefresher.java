/*
 * Sends two kinds of redraw to a fixed list of widget updaters: refresh resets every widget, and
 * refreshData only redraws from the current data. Both are synchronized on the single instance,
 * and both skip the whole pass while BaseWidget reports the lock.
 */
package app.refresh;

import app.format.SyncLogger;
import app.widget.BaseWidget;
import app.widget.FeedingWidgetUpdater;
import app.widget.PumpingWidgetUpdater;
import app.widget.SleepingWidgetUpdater;

import java.util.ArrayList;
import java.util.List;

import widget.EventWidgetProvider;

/**
 * The one driver of the home screen widgets and the per-profile status notifications. It owns the
 * updaters of nursing, sleeping, pumping and events; creating it draws them all once. Data changes
 * reach it through DataHub's WidgetDataListener, settings and sync changes through refresh(), and
 * the minute tick of GuiUpdateReceiver through refreshData(). Nothing is drawn while
 * BaseWidget.lock holds the updaters back.
 */
public class WidgetRefresher {
	private static WidgetRefresher instance = null;

	/**
	 * Fixed order of feeding, sleeping, pumping and events; every pass visits the updaters in this
	 * order.
	 */
	private final List<BaseWidget> updaters = new ArrayList<>();

	private WidgetRefresher() {
		updaters.add(new FeedingWidgetUpdater());
		updaters.add(new SleepingWidgetUpdater());
		updaters.add(new PumpingWidgetUpdater());
		updaters.add(new EventWidgetProvider());
	}

	public static synchronized WidgetRefresher getInstance() {
		if (instance == null) {
			instance = new WidgetRefresher();
			// Runs inside the synchronized getInstance, so the first pass finishes before any
			// caller gets the instance; if the lock is held then, nothing is drawn until a later
			// call.
			instance.refresh();
		}
		return instance;
	}

	/**
	 * Reads again which profiles show a notification (settings, profiles), cancels the ones no
	 * longer shown and redraws all widgets and notifications.
	 */
	public synchronized void refresh() {
		if (BaseWidget.isLocked()) {
			// A skipped pass is not queued; only the next refresh or refreshData call draws again.
			return;
		}
		for (BaseWidget updater : updaters) {
			updater.resetAllWidgets();
		}
	}

	/**
	 * Redraws all widgets and notifications from the current running, paused or stopped state.
	 */
	public synchronized void refreshData() {
		if (BaseWidget.isLocked()) {
			return;
		}
		for (BaseWidget updater : updaters) {
			updater.refreshWidgets();
		}
	}

	public void log(String event) {
		SyncLogger.logWithClass(this, event);
	}
}
