/*
 * Callbacks through which DataHub reports reloads, per-profile data changes, profile switches and
 * general updates.
 */
package app.tracking;

import app.entry.EntryCategory;
import app.entry.Picture;

/**
 * Data refresh listener.
 */
public interface DataListener {

	public void onReload();
	public void onDataChanged(Long profileId, EntryCategory dataType);
	public void onProfileChanged(Picture profile);
	public void onUpdate();
}
