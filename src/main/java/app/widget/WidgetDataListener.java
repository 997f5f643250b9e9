/*
 * Turns data events into widget redraws. A changed entry for any category or profile calls
 * WidgetRefresher.refreshData, while a reload, an active profile change or an options change calls
 * refresh.
 */
package app.widget;

import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.SyncLogger;
import app.refresh.WidgetRefresher;
import app.tracking.DataListener;

public class WidgetDataListener implements DataListener {
	@Override
	public void onReload() {
		SyncLogger.logWithClass(this, "profileHasChanged");
		WidgetRefresher.getInstance().refresh();
	}

	@Override
	public void onDataChanged(Long profileId, EntryCategory dataModel) {
		SyncLogger.logWithClass(this, "dataModelChanged: " + dataModel + ", profileId: " + profileId);
		WidgetRefresher.getInstance().refreshData();
	}

	@Override
	public void onProfileChanged(Picture profile) {
		SyncLogger.logWithClass(this, "activeProfileHasChanged");
		WidgetRefresher.getInstance().refresh();
	}

	@Override
	public void onUpdate() {
		SyncLogger.logWithClass(this, "optionsHaveChanged");
		WidgetRefresher.getInstance().refresh();
	}
}
