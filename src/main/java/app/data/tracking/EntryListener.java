package app.data.tracking;

/**
 * Receives entry edits; the entry id is passed as a string.
 */
public  interface EntryListener {

	public void notifyEntry(EditAction editAction, long profileId, String entryId);
	
}
