/*
 * Builds the temperature view of a profile: composites for today or for all time, and the earliest
 * last time among unlocked composites. It also adds the latest and last stored readings and the
 * profile's temperature event types. Temperature has no running session, so the start and session
 * hooks do nothing.
 */
package app.tracking;

import java.util.Date;
import java.util.List;

import app.data.SessionEntry;
import app.data.tracking.TemperatureCompositeRepository;
import app.data.tracking.TemperatureDatabase;
import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EventType2;
import app.settings.AppSettings;

/**
 * Temperature data handler.
 */
public class TemperatureHandler extends DataHandlerBase {
	
	
	private final TemperatureDatabase temperatureStore;
	private final TemperatureCompositeRepository sessionStore;


    /**
     * Constructor.
     *
     */
	public TemperatureHandler() {
		super(EntryCategory.Temperature);
		temperatureStore = TemperatureDatabase.getInstance();
		sessionStore = TemperatureCompositeRepository.getInstance();
	}


	@Override
	protected void saveStartEntry(SessionEntry entry) {
		// ignore
	}


	@Override
	protected SessionEntry createEntry(long profileId) {
		// No session entry is ever created for temperature; callers of this hook get null.
		return null;
	}


	@Override
	protected TemperatureState buildResultMap(long profileId) {
		TemperatureState temp = new TemperatureState();
		
		List<CompositeEntry> entries = null;
		boolean limitToToday = AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY);
		if(limitToToday) {
			entries = sessionStore.getCompositesAt(profileId, new Date());
		} else {
			entries = sessionStore.getComposites(profileId);
		}
		temp.setEntries(entries);

		// Earliest time among the unlocked entries
		Date date = new Date();
		// The date starts at now, so with no unlocked composite that ended earlier, the state's
		// date stays the current time.
		for(CompositeEntry ce : entries) {
			if(ce.isLocked() == false) {
				if(ce.getLastTime().before(date)) {
					date = ce.getLastTime();
				}
			}
		}
		
		temp.setDate(date);
		temp.setLeftPumping(temperatureStore.getLatest(profileId));
		temp.setRightPumping(temperatureStore.getLast(profileId));

		List<EventType2> temperatureEvents = temperatureStore.getEventTypes(profileId);
		temp.setTemperatures(temperatureEvents);

		return temp;
	}
}
