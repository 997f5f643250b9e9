package app.data.tracking;

import app.data.SessionEntry;

/**
 * Keeps the start state of a running timed activity, one record per profile.
 */
public interface StartTimeStore {
	public void saveStartTime(SessionEntry entry);

	public SessionEntry getStartTime(long profileId);
	
	public void deleteStartTimes(SessionEntry entry);
}
