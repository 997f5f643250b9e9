package app.tracking;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.data.SessionEntry;
import app.entry.CompositeEntry;
import app.entry.Entry;

/**
 * State for a single profile.
 */
public class ProfileState {

	private List<CompositeEntry> entries = new ArrayList<CompositeEntry>();
	private SessionEntry session = null;
	private Date date = null;
	private CompositeEntry lastEntry = null;
	private Entry leftPumping = null;
	private Entry rightPumping = null;
	private CompositeEntry nextEntry = null;


	
	public CompositeEntry getLastEntry() {
		return lastEntry;
	}


	public java.util.List<CompositeEntry> getEntries() {
		// Returns a copy, so callers cannot change the stored list; the setter stores the list it
		// is given.
		return new ArrayList<CompositeEntry>(entries);
	}


	public Date getDate() {
		return date;
	}


	public CompositeEntry getNextEntry() {
		return nextEntry;
	}


	public Entry getLeftPumping() {
		return leftPumping;
	}


	public Entry getRightPumping() {
		return rightPumping;
	}


	/**
	 * The entry that the time since the last activity is counted from: the latest entry.
	 */
	public Entry getRunningEntry() {
		return leftPumping;
	}


	public SessionEntry getSession() {
		return session;
	}


	/**
	 * Setter for lastEntry.
	 */
	public void setLastEntry(CompositeEntry lastEntry) {
		this.lastEntry = lastEntry;
	}


	/**
	 * Setter for entries.
	 */
	public void setEntries(java.util.List<CompositeEntry> entries) {
		// Keeps the caller's list itself; later changes by the caller show here.
		this.entries = entries;
	}


	/**
	 * Setter for date.
	 */
	public void setDate(Date date) {
		this.date = date;
	}


	/**
	 * Setter for next entry.
	 */
	public void setNextEntry(CompositeEntry nextEntry) {
		this.nextEntry = nextEntry;
	}


	/**
	 * Setter for left pumping entry.
	 */
	public void setLeftPumping(Entry leftPumping) {
		this.leftPumping = leftPumping;
	}


	/**
	 * Setter for right pumping entry.
	 */
	public void setRightPumping(Entry rightPumping) {
		this.rightPumping = rightPumping;
	}


	/**
	 * Setter for session.
	 */
	public void setSession(SessionEntry session) {
		this.session = session;
	}
}
