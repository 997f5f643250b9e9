/*
 * Turns each event entry into records keyed by its type name. Totals get a count of 1.0 per entry
 * and, for value-bearing types, a sum of values. The series track spreads one unit, or the value,
 * over 15-minute slots. Entries that are not EventEntry are ignored in both tracks.
 */
package tracking.stats;

import android.util.SparseArray;

import app.chart.CountItem;
import app.chart.TotalsItem;
import app.entry.Entry;
import app.entry.EventEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

/**
 * Builds Events* — one totals record per distinct event-type name
 * (counts and, when the event is value-bearing, the associated value
 * total), plus one series record per type distributed across hours.
 */
public class EventProcessor extends ActivityProcessor {

    public EventProcessor(SummaryRegistry provider) {
        super(provider);
    }

    @Override
    protected void collectSeries(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof EventEntry)) return;
        EventEntry entry = (EventEntry) rawEntry;

        // Plain events spread a weight of 1 across their slots. A type with a nonzero level and a
        // positive value spreads its value instead. For example, value 6 from 10:10 to 10:40 gives
        // minutes 5, 15 and 10 in slots 40, 41 and 42, scaled by 6/30 to 1, 3 and 2.
        double targetWeight = 1.0;
        if (entry.getEventType().getLevel() != 0 && entry.getValue() > 0)
            targetWeight = entry.getValue();

        SparseArray<Double> dist = HourlyDistribution.normalizedDistribution(entry, targetWeight);

        // The series record uses the Count key even when it is weighted by value, so series and
        // count totals share one key per type name.
        String key = EventKeys.buildKey(EventKeys.eventPrefix, entry.getTypeName(), EventKeys.countSuffix);
        result.addKeyedTotals(new TotalsItem(key, entry.getTypeName(), entry.getEventColor()), dist);
    }

    @Override
    protected void collectTotals(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof EventEntry)) return;
        EventEntry entry = (EventEntry) rawEntry;

        // Count entries
        result.addRecord(new CountItem(
                        EventKeys.buildKey(EventKeys.eventPrefix, entry.getTypeName(), EventKeys.countSuffix),
                        entry.getTypeName(), entry.getEventColor()),
                1.0, entry);

        // For amount type records, add the totals
        TotalsItem amountItem = new TotalsItem(
                EventKeys.buildKey(EventKeys.eventPrefix, entry.getTypeName(), EventKeys.amountSuffix),
                entry.getTypeName(), entry.getEventColor());
        // The amount item is always built, but it is recorded only for a nonzero level with a
        // positive weight. Otherwise the type gets no Amount key for this entry.
        if (entry.getEventType().getLevel() != 0 && entry.getWeight() > 0)
            result.addRecord(amountItem, entry.getValue(), entry);
    }
}
