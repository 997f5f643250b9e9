/*
 * Keeps the active profile and a cache of all profiles keyed by entry id. At construction the
 * active profile comes from settings, falling back to the first profile. On
 * ProfileStructureChanged the cache is reloaded, the previous active profile is kept if it still
 * exists, widgets are refreshed and DataHub is asked to reload. setActiveProfile stores the choice
 * and notifies DataHub once per category.
 */
package app.tracking;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.tracking.MainDatabase;

import app.entry.EntryListener;
import app.entry.EntryCategory;
import app.entry.Picture;

import app.settings.AppSettings;

import app.refresh.WidgetRefresher;

import data.DatabaseRegistry;

public class ProfileSelector implements EntryListener{
	
	private final MainDatabase profileStore = DatabaseRegistry.getInstance().getDatabase();
	/**
	 * Rebuilt in full by reloadProfiles; getProfile and getProfiles read only from this map.
	 */
	private final Map<Long, Picture> profilesById = new HashMap<Long, Picture>();

	private Picture activeProfile = null;

	public ProfileSelector() {
		String activeProfileId = AppSettings.getInstance().getString(AppSettings.ACTIVE_PROFILE_KEY);
		if(activeProfileId != null && !activeProfileId.isEmpty()) {
			// Long.parseLong throws if the stored id is not numeric. An id with no matching
			// profile falls back to the first profile.
			activeProfile = profileStore.getProfile(Long.parseLong(activeProfileId));
			if(activeProfile == null) {
				activeProfile = profileStore.getFirstProfile(true);
			}
		} else {
			activeProfile = profileStore.getFirstProfile(true);
		}
		reloadProfiles();
		profileStore.addListener(this);
	}
	
	/**
	 * Clearing first drops removed profiles. If two profiles share an id, the later one in the
	 * list wins.
	 */
	private void reloadProfiles() {
		List<Picture> pictures = profileStore.listProfiles();
		profilesById.clear();
		for(Picture picture : pictures) {
			profilesById.put(picture.getEntryId(), picture);
		}
	}

	public void refresh(){
		reloadProfiles();
	}
	
	@Override
	public void onEntryChanged(ChangeType type) {
		if(type == ChangeType.ProfileStructureChanged) {
			// -1 marks that there was no active profile, and the check below skips the lookup for
			// it.
			long lastActiveProfileId = activeProfile != null ? activeProfile.getEntryId() : -1;
			reloadProfiles();
			Picture oldProfile = lastActiveProfileId > -1 ? getProfile(lastActiveProfileId) : null;
			if(oldProfile != null) {
				activeProfile = oldProfile;
			} else {
				activeProfile = profileStore.getFirstProfile(false);
			}
			if(type == ChangeType.ProfileStructureChanged){
				WidgetRefresher.getInstance().refresh();
			}
			DataHub.getInstance().notifyReload();
		}
	}
	
	public long getActiveProfileId() {
		// -1 when no profile is active.
		return activeProfile != null ? activeProfile.getEntryId() : -1;
	}
	
	public Picture getActiveProfile(){
		return activeProfile;
	}
	
	public Collection<Picture> getProfiles() {
		// HashMap.values is a live view, so callers see later reloads, in no fixed order.
		return profilesById.values();
	}

	public Picture getProfile(long entryId) {
		if(profilesById.containsKey(entryId)) {
			return profilesById.get(entryId);
		}
		return null;
	}

	/**
	 * The profile must be non-null, since its id is read for settings. Every category then gets a
	 * Data update with a null profile id.
	 */
	public void setActiveProfile(Picture profile) {
		activeProfile = profile;
		AppSettings.getInstance().setString(AppSettings.ACTIVE_PROFILE_KEY, ""+profile.getEntryId(), false);
		for(EntryCategory id : EntryCategory.values()) {
			DataHub.getInstance().notifyListeners(null, id, DataHandlerBase.UpdateType.Data);
		}
	}
}
