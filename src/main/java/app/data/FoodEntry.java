/*
 * A plain holder. The accessors store and return values without checks, and amount stays 0 until
 * it is set.
 */
package app.data;

/**
 * Running bottle/food timer: the side field holds the feeding type, plus item, unit and amount.
 */
public class FoodEntry extends SessionEntry {
	private String name;
	private String unit;
	private double amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
