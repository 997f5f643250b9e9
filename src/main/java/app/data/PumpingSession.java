/*
 * Tracks the left and right pumping start times separately and derives the running side type and
 * the start time from them. When neither side runs, it falls back to the inherited stored values.
 */
package app.data;

import app.entry.EntryType;

import java.util.Date;

/**
 * Running pumping timer: each side has its own start time, null while that side is not pumping.
 */
public class PumpingSession extends SessionEntry {
	private Date leftStartTime;
	private Date rightStartTime;

	public Date getLeftStartTime() {
		return leftStartTime;
	}

	public void setLeftStartTime(Date leftStartTime) {
		this.leftStartTime = leftStartTime;
	}

	public Date getRightStartTime() {
		return rightStartTime;
	}

	public void setRightStartTime(Date rightStartTime) {
		this.rightStartTime = rightStartTime;
	}

	/**
	 * The sides that run: Pumping_Both, Pumping_Left or Pumping_Right (the stored type when none).
	 */
	@Override
	public EntryType getBreastType() {
		// Any running side overrides the stored type, so the inherited type counts only while both
		// sides are null.
		if (leftStartTime != null && rightStartTime != null) {
			return EntryType.Pumping_Both;
		} else if (leftStartTime != null) {
			return EntryType.Pumping_Left;
		}
		return rightStartTime != null ? EntryType.Pumping_Right : super.getBreastType();
	}

	/**
	 * The earlier start of the running sides (the stored time when none runs).
	 */
	@Override
	public Date getTime() {
		// Example: left 10:05 and right 10:00 give 10:00, because right is before left. Equal
		// times give left.
		if (leftStartTime != null && (rightStartTime == null || !rightStartTime.before(leftStartTime))) {
			return leftStartTime;
		}
		return rightStartTime != null ? rightStartTime : super.getTime();
	}
}
