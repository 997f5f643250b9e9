package app.tracking;

import java.util.ArrayList;
import java.util.List;

import app.entry.Entry;

/**
 * State for a single profile.
 */
public class EventState extends ProfileState {

	private List<Entry> events = new ArrayList<Entry>();


	
	public java.util.List<Entry> getEvents() {
		// Returns the live list; changes by callers affect this state.
		return events;
	}


	/**
	 * Setter for events.
	 */
	public void setEvents(List<Entry> events) {
		this.events = events;
	}
}
