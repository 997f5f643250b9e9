/*
 * Keeps items whose key starts with Nursing, Mothermilk, Formula or Water, or with the food prefix
 * and an underscore; the match is case-sensitive.
 */
package app.graph;

import app.chart.ChartItem;

import tracking.stats.EventKeys;

/**
 * Summary of nursing and feeding: nursing times and the amounts and times of each food.
 */
public class NursingGraph extends SummationGraph {

	@Override
	protected boolean accepts(ChartItem item) {
		String key = item.getKey();
		return key.startsWith("Nursing") || key.startsWith("Mothermilk") || key.startsWith("Formula")
				|| key.startsWith("Water") || key.startsWith(EventKeys.foodPrefix + "_");
	}
}
