/*
 * Mutable holder for the state of one running timer: who it belongs to, when it started, which
 * side or type runs, whether it is paused and which session it joins. The id, profile and session
 * references start at -1 and stay so until set. PumpingSession overrides the time and type getters
 * to derive them from per-side start times.
 */
package app.data;

import app.entry.EntryCategory;
import app.entry.EntryType;

import java.util.Date;

/**
 * Start record of a running (or paused) timer of one profile: the side or type, the start time and
 * the session the finished entry joins. One record per profile lives in a start-time table.
 */
public class SessionEntry {
	/**
	 * -1 until a row id is set.
	 */
	private long entryId = -1;
	private Date time;
	private EntryType breastType;
	private long profileRef = -1;
	/**
	 * -1 until a session reference is set.
	 */
	private long compositeRef = -1;
	private boolean paused;
	private EntryCategory mainType;

	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}

	/**
	 * Start of the running part, or the moment of the pause while paused.
	 */
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public EntryType getBreastType() {
		return breastType;
	}

	public void setBreastType(EntryType breastType) {
		this.breastType = breastType;
	}

	public long getProfileRef() {
		return profileRef;
	}

	public void setProfileRef(long profileRef) {
		this.profileRef = profileRef;
	}

	public long getCompositeRef() {
		return compositeRef;
	}

	public void setCompositeRef(long compositeRef) {
		this.compositeRef = compositeRef;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Kind of session the finished entry joins (e.g. CompositeNursing for a breast side).
	 */
	public EntryType getCompositeType() {
		// Derived from the breast type on each call, so it follows setBreastType. It is null while
		// no type is set.
		return breastType == null ? null : breastType.getCompositeType();
	}

	/**
	 * Category under which a list shows this running record.
	 */
	public EntryCategory getMainType() {
		return mainType;
	}

	public void setMainType(EntryCategory mainType) {
		this.mainType = mainType;
	}

	@Override
	public String toString() {
		// Debug text with id, type, time, profile and session; it adds "paused" only when the flag
		// is set.
		return "SessionEntry [" + entryId + ", " + breastType + ", " + time + ", profile " + profileRef
				+ ", composite " + compositeRef + (paused ? ", paused]" : "]");
	}
}
