/*
 * Records each pumping entry's amount and duration in the combined trackers, and again in the left
 * or right pair when its type names a side. The series track spreads the amount, not the minutes,
 * across 15-minute slots under PumpingAmount. Entries that are not PumpingEntry are ignored.
 */
package tracking.stats;

import android.util.SparseArray;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.PumpingEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

/**
 * Pumping entries carry left/right side info. Six trackers get touched:
 * {@code PumpingAmount}, {@code PumpingDuration}, plus the left/right
 * variants of each.
 */
public class PumpingProcessor extends ActivityProcessor {

    public PumpingProcessor(SummaryRegistry provider) {
        super(provider);
    }

    @Override
    protected void collectSeries(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof PumpingEntry)) return;
        PumpingEntry entry = (PumpingEntry) rawEntry;
        // The minute distribution is scaled so its slots add up to the amount. For example, 9:00
        // to 9:20 with amount 100 gives minutes 15 and 5 in slots 36 and 37, times 5, which is 75
        // and 25. An amount of zero makes every slot of a nonzero distribution zero.
        SparseArray<Double> dist = HourlyDistribution.normalizedDistribution(entry, entry.getAmount());
        result.addKeyedTotals(provider.getTracker("PumpingAmount"), dist);
    }

    @Override
    protected void collectTotals(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof PumpingEntry)) return;
        PumpingEntry entry = (PumpingEntry) rawEntry;

        // The combined trackers take every entry. The side trackers take only Pumping_Left and
        // Pumping_Right, so any other type adds to the combined totals alone.
        result.addRecord(provider.getTracker("PumpingAmount"), entry.getAmount(), entry);
        result.addRecord(provider.getTracker("PumpingDuration"), entry.getDuration(), entry);

        if (entry.getType() == EntryType.Pumping_Left) {
            result.addRecord(provider.getTracker("PumpingLeftAmount"), entry.getAmount(), entry);
            result.addRecord(provider.getTracker("PumpingLeftDuration"), entry.getDuration(), entry);
        } else if (entry.getType() == EntryType.Pumping_Right) {
            result.addRecord(provider.getTracker("PumpingRightAmount"), entry.getAmount(), entry);
            result.addRecord(provider.getTracker("PumpingRightDuration"), entry.getDuration(), entry);
        }
    }
}
