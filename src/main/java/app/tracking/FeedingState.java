package app.tracking;

/**
 * Data class for feeding state
 */
public class FeedingState extends ProfileState {

	/**
	 * The pumping handler stores left amount here and right amount in weight, and left and right
	 * minutes in feedCount and feedIndex.
	 */
	private double amount = 0;
	private double weight = 0;
	private int feedCount = 0;
	private int feedIndex = 0;


	
	public double getAmount() {
		return amount;
	}

	public long getFeedCount() {
		return feedCount;
	}


	public double getWeight() {
		return weight;
	}

	public long getFeedIndex() {
		return feedIndex;
	}


	/**
	 * Setter for amount.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	
	/**
	 * Setter for feedingCount.
	 */
	public void setFeedCount(int feedingCount) {
		this.feedCount = feedingCount;
	} 

	
	/**
	 * Setter for weight.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	} 

	
	/**
	 * Setter for feedIndex.
	 */
	public void setFeedIndex(int feedIndex) {
		this.feedIndex = feedIndex;
	} 
}
