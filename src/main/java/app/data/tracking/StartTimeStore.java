package app.data.tracking;

import data.StartTimeRecord;

/**
 * Keeps the start state of a running timed activity, one record per profile.
 */
public interface StartTimeStore {
	public void saveStartTime(StartTimeRecord entry);

	public StartTimeRecord getStartTime(long profileId);
	
	public void deleteStartTimes(StartTimeRecord entry);
}
