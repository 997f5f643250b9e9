package app.tracking;

/**
 * Data class for a daily stats.
 */
public class DailyStats extends ProfileState {

	/**
	 * Null until set.
	 */
	private boolean[] flags = null;
	private int amountLeft = 0;
	private int amountRight = 0;
	
	
	public boolean[] getFlags() {
		// Returns the array itself, not a copy.
		return flags;
	}
	
	public long getAmountLeft() {
		return amountLeft;
	}

	public long getAmountRight() {
		return amountRight;
	}

	
	/**
	 * Setter for flags.
	 */
	public void setFlags(boolean[] flags) {
		this.flags = flags;
	}

	
	/**
	 * Setter for left amount.
	 */
	public void setAmountLeft(int amountLeft) {
		this.amountLeft = amountLeft;
	}

	
	/**
	 * Setter for right amount.
	 */
	public void setAmountRight(int amountRight) {
		this.amountRight = amountRight;
	} 
}
