package app.data;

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
}
