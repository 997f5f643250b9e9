package app.tracking;

/**
 * Data class for sleeping state
 */
public class SleepingState extends ProfileState {

	/**
	 * The sleeping handler stores sleeping minutes here and crying minutes in rightCount.
	 */
	private int leftCount = 0;
	private int rightCount = 0;
	
	
	public long getRightCount() {
		return rightCount;
	}

	public long getLeftCount() {
		return leftCount;
	}

	
	/**
	 * Setter for rightCount.
	 */
	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	
	/**
	 * Setter for leftCount.
	 */
	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	} 
}
