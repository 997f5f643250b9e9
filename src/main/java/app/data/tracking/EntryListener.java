package app.data.tracking;

/**
 * Receives row edits: the action, the id of the row and the name of its table.
 */
public  interface EntryListener {

	public void notifyEntry(EditAction action, long id, String tableName);
	
}
