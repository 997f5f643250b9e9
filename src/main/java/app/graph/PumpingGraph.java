/*
 * Keeps only items whose key begins with Pumping, so any longer key also passes.
 */
package app.graph;

import app.chart.ChartItem;

/**
 * Summary of pumping: amounts and times, both sides and each side.
 */
public class PumpingGraph extends SummationGraph {

	@Override
	protected boolean accepts(ChartItem item) {
		return item.getKey().startsWith("Pumping");
	}
}
