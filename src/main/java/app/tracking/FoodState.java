/*
 * Holds a profile's food state: a map from food event type to an integer amount and a list of food
 * event types.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.entry.EventType2;

/**
 * State for a single profile.
 */
public class FoodState extends ProfileState {

	private Map<EventType2, Integer> foodAmounts = new HashMap<EventType2, Integer>();
	private List<EventType2> foods = new ArrayList<EventType2>();


	
	/**
	 * Hands out the map itself, so changes made by callers reach this state.
	 */
	public Map<EventType2, Integer> getFoodAmounts() {
		return foodAmounts;
	}


	public java.util.List<EventType2> getFoods() {
		// Unlike the map, the list is returned as a new copy on each call.
		return new ArrayList<EventType2>(foods);
	}


	/**
	 * Setter for food amounts.
	 */
	public void setFoodAmounts(Map<EventType2, Integer> eventFrequencies) {
		this.foodAmounts = eventFrequencies;
	}


	/**
	 * Setter for foods.
	 */
	public void setFoods(List<EventType2> events) {
		this.foods = events;
	}
}
