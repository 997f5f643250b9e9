/*
 * Sorting rule for chart groups used by both adapters: four trackers looked up in the registry by
 * key come first in a fixed order, and everything else follows alphabetically by name.
 */
package app.statistic;

import app.chart.ChartItem;
import app.summary.SummaryRegistry;

import java.util.Comparator;

/**
 * Orders the groups: 1. Nursing, 2. Mothermilk, 3. Formula, 4. Water, 5. the rest by name
 */
class ItemOrderComparator implements Comparator<ChartItem> {
    private final SummaryRegistry settings;

    public ItemOrderComparator(SummaryRegistry registry) {
        settings = registry;
    }

    @Override
    public int compare(ChartItem lhs, ChartItem rhs) {
        // Trackers are matched by identity with the registry's instances, so an equal but distinct
        // object falls through to the name comparison.
        if (lhs == settings.getTracker("Nursing")) {
            return -1;
        } else if (rhs == settings.getTracker("Nursing")) {
            return 1;
        } else if (lhs == settings.getTracker("MothermilkAmount")) {
            return -1;
        } else if (rhs == settings.getTracker("MothermilkAmount")) {
            return 1;
        } else if (lhs == settings.getTracker("FormulaAmount")) {
            return -1;
        } else if (rhs == settings.getTracker("FormulaAmount")) {
            return 1;
        } else if (lhs == settings.getTracker("WaterAmount")) {
            return -1;
        } else if (rhs == settings.getTracker("WaterAmount")) {
            return 1;
        }
        return lhs.getName().compareTo(rhs.getName());
    }
}
