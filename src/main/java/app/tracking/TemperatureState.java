/*
 * Profile state that adds a list of temperature event types, filled by TemperatureHandler.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.List;

import app.entry.EventType2;

/**
 * State for a single profile.
 */
public class TemperatureState extends ProfileState {

	private List<EventType2> temperatures = new ArrayList<EventType2>();


	
	public java.util.List<EventType2> getTemperatures() {
		// Returns a new copy, so changes made by callers do not reach the stored list.
		return new ArrayList<EventType2>(temperatures);
	}


	/**
	 * Setter for temperatures.
	 */
	public void setTemperatures(List<EventType2> temperatures) {
		this.temperatures = temperatures;
	}
}
