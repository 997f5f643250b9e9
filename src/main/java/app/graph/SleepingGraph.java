/*
 * Keeps items whose key is exactly Sleeping or Crying; keys that only start with these are left
 * out.
 */
package app.graph;

import app.chart.ChartItem;

/**
 * Summary of sleeping and crying times.
 */
public class SleepingGraph extends SummationGraph {

	@Override
	protected boolean accepts(ChartItem item) {
		return item.getKey().equals("Sleeping") || item.getKey().equals("Crying");
	}
}
