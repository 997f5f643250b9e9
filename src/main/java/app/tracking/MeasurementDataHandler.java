/*
 * Measurement category handler with no sessions to start or store; its results are the profile's
 * measurements wrapped in an EventState.
 */
package app.tracking;

import app.data.tracking.MeasurementDatabase;

import app.entry.EntryCategory;

import app.data.SessionEntry;

public class MeasurementDataHandler extends DataHandlerBase {

	private final MeasurementDatabase measurementStore = MeasurementDatabase.getInstance();
	
	public MeasurementDataHandler() {
		super(EntryCategory.Measurement);
	}
	
	@Override
	protected void saveStartEntry(SessionEntry start) { }
	
	@Override
	protected SessionEntry createEntry(long profileRef) {
		return null;
	}
	
	@Override
	protected ProfileState buildResultMap(long profileRef) {
		EventState state = new EventState();
		state.setEvents(measurementStore.getMeasurementsByProfile(profileRef, true));
		return state;
	}

}
