/*
 * Keeps only items whose key begins with the event prefix followed by an underscore.
 */
package app.graph;

import app.chart.ChartItem;

import tracking.stats.EventKeys;

/**
 * Summary of events: the count of each event type and the sum of its values.
 */
public class EventGraph extends SummationGraph {

	@Override
	protected boolean accepts(ChartItem item) {
		return item.getKey().startsWith(EventKeys.eventPrefix + "_");
	}
}
