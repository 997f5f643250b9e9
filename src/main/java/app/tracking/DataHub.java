package app.tracking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import data.DatabaseRegistry;
import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.widget.WidgetDataListener;

/**
 * Data hub.
 */
public class DataHub {

	private static DataHub instance = null;

	private MainDatabase database = null;
	private HashMap<EntryCategory, DataHandlerBase> handlers = null;
	private ProfileSelector profileStore = null;
	private List<DataListener> listeners = null;
	

	
	/**
	 * Returns the singleton instance.
	 */
	public synchronized static DataHub getInstance() {
		// Handlers are registered after construction, so a handler constructor that calls
		// getInstance gets this instance rather than building another.
		if(instance == null) {
			instance = new DataHub();
			instance.registerHandlers();
		}
		return instance;
	}
	
	
	/**
	 * Constructor.
	 */
	private DataHub() {
		database = DatabaseRegistry.getInstance().getDatabase();
		handlers = new HashMap<EntryCategory, DataHandlerBase>();
		profileStore = new ProfileSelector();
		listeners = new ArrayList<DataListener>();
	}

	
	/**
	 * Register the different data handlers.
	 */
	private void registerHandlers() {
		handlers.put(EntryCategory.Food, new FoodDataHandler());
		handlers.put(EntryCategory.Sleeping, new SleepingHandler());
		handlers.put(EntryCategory.Pumping, new PumpingHandler());
		handlers.put(EntryCategory.Event, new EventDataHandler());
		handlers.put(EntryCategory.Measurement, new MeasurementDataHandler());
		handlers.put(EntryCategory.Temperature, new TemperatureHandler());
		
		// The widget updater is always registered as a listener.
		addListener(new WidgetDataListener());
	}
	
	
	/**
	 * Reloads all handlers and activates the first profile.
	 */
	public void reloadAll() {
		Collection<DataHandlerBase> values = handlers.values();
		for(DataHandlerBase handler : values) {
			// Handlers are initialised before the profile list refresh and profile switch below.
			handler.onInit();
		}
		profileStore.refresh();
		
		// Set first profile active
		Picture profile = database.getFirstProfile(false);
		setCurrentProfile(profile);

		// Notify listeners
		getInstance().notifyReload();
	}
	
	
	/**
	 * Adds a data listener.
	 */
	public synchronized void addListener(DataListener listener) {
		listeners.add(listener);
	}

	
	/**
	 * Removes a data listener.
	 */
	public synchronized void removeListener(DataListener listener) {
		listeners.remove(listener);
	}


	/**
	 * A copy taken under the lock of add and remove, so a listener added or removed while the
	 * listeners are told does not break the loop.
	 */
	private synchronized List<DataListener> copyListeners() {
		return new ArrayList<DataListener>(listeners);
	}


	/**
	 * Updates the current profile id.
	 */
	public void setCurrentProfile(Picture profile) {
		profileStore.setActiveProfile(profile);
		
		for(DataListener listener : copyListeners()) {
			listener.onProfileChanged(profile);
		}
	}
	
	
	/**
	 * Stops all data handlers.
	 */
	public void resetHandlers() {
		Collection<DataHandlerBase> values = handlers.values();
		for(DataHandlerBase db : values) {
			db.onPause();
		}
	}
	
	
	/**
	 * Notifies all listeners of a general data change.
	 */
	public void notifyListeners(Long profileId, EntryCategory dataType, DataHandlerBase.UpdateType type) {
		for(DataListener listener : copyListeners()) {
			// Data updates carry the profile and type; every other update type gets the generic
			// onUpdate.
			if(type == DataHandlerBase.UpdateType.Data) {
				listener.onDataChanged(profileId, dataType);
			} else {
				listener.onUpdate();
			}
		}
	}


	/**
	 * Returns the currently active profile.
	 */
	public Picture getCurrentProfile() {
		return profileStore.getActiveProfile();
	}
	
	
	/**
	 * Getter for active profile id.
	 */
	public long getCurrentProfileId() {
		return profileStore.getActiveProfileId();
	}

	
	/**
	 * Returns all profiles from the store.
	 */
	public Collection<Picture> getProfiles() {
		return profileStore.getProfiles();
	}


	/**
	 * Returns the data handler for the given data type.
	 */
	public DataHandlerBase getHandler(EntryCategory dataType) {
		// Returns null for a type that has no registered handler.
		return handlers.get(dataType);
	}


	/**
	 * Getter.
	 */
	public ProfileSelector getProfileStore() {
		return profileStore;
	}
	

	/**
	 * Notifies listeners of a reload.
	 */
	public void notifyReload() {
		for(DataListener listener : copyListeners()) {
			listener.onReload();
		}
	}
}
