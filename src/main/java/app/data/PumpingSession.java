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
	 * The sides running now, from the two start times (the start-time table keeps no type).
	 */
	@Override
	public EntryType getBreastType() {
		if (leftStartTime != null && rightStartTime != null) return EntryType.Pumping_Both;
		if (leftStartTime != null) return EntryType.Pumping_Left;
		return rightStartTime != null ? EntryType.Pumping_Right : super.getBreastType();
	}
}
