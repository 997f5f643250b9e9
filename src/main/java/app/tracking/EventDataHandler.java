/*
 * Event category handler: it has no running sessions and builds per-profile results from event
 * composites. The results hold the composites, the earliest last time among unlocked ones, latest
 * and last comment events, a count per event type, and the profile's event types.
 */
package app.tracking;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventCompositeRepository;

import app.entry.CompositeEntry;
import app.entry.EventEntry;
import app.entry.EventType2;
import app.entry.EntryCategory;

import app.settings.AppSettings;

import app.data.SessionEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDataHandler extends DataHandlerBase {

	private final CommentEventTable commentEventTable = CommentEventTable.getInstance();
	private final EventCompositeRepository compositeRepository = EventCompositeRepository.getInstance();
	
	public EventDataHandler() {
		super(EntryCategory.Event);
	}

	/**
	 * Events are not timed sessions, so there is nothing to store when a session ends.
	 */
	@Override
	protected void saveStartEntry(SessionEntry start) { }

	@Override
	protected SessionEntry createEntry(long profileRef) {
		return null;
	}

	/**
	 * The composites cover either the current day or all time, depending on the setting. Each one
	 * is counted by the event type of its first entry, so each composite must hold at least one
	 * EventEntry. For example, composites of types A, A, B give {A=2, B=1}.
	 */
	@Override
	protected FoodState buildResultMap(long profileRef) {
		FoodState map = new FoodState();
		List<CompositeEntry> composites;
		if(AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY))
			composites = compositeRepository.getCompositesAt(profileRef, new Date());
		else
			composites = compositeRepository.getComposites(profileRef);
		
		map.setEntries(composites);
		// Starts at now, so only unlocked composites whose last time is earlier than now move the
		// date back. With no such composites the date is now.
		Date latest = new Date();
		for(CompositeEntry composite : composites){
			if(!composite.isLocked() && composite.getLastTime().before(latest)) {
				latest = composite.getLastTime();
			}
		}
		
		map.setDate(latest);
		map.setLeftPumping(this.commentEventTable.getLatest(profileRef));
		map.setRightPumping(this.commentEventTable.getLast(profileRef));
		
		Map<EventType2, Integer> eventType2Counter = new HashMap<EventType2, Integer>();
		
		for(CompositeEntry entry : composites){
			EventEntry eventEntry = (EventEntry)entry.getEntries().get(0);
			EventType2 eventType = eventEntry.getEventType();
			int counter = 1;
			if(eventType2Counter.containsKey(eventType)){
				counter += eventType2Counter.get(eventType);
			}
			eventType2Counter.put(eventType, counter);
		}
		
		map.setFoodAmounts(eventType2Counter);
		
		map.setFoods(commentEventTable.getEventTypes(profileRef));
		
		return map;
	}
	
}
