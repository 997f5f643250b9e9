/*
 * Handles SleepingEntry records, which carry either a Sleeping or a Crying type. Each type goes to
 * its own tracker in both tracks. Totals get the duration, and the series gets unscaled minutes
 * per 15-minute slot. Any other type, or any other entry class, adds nothing.
 */
package tracking.stats;

import android.util.SparseArray;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.SleepingEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

public class SleepProcessor extends ActivityProcessor {

    public SleepProcessor(SummaryRegistry provider) {
        super(provider);
    }

    @Override
    protected void collectSeries(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof SleepingEntry)) return;
        SleepingEntry entry = (SleepingEntry) rawEntry;

        // Both branches use the raw minute distribution, so a Sleeping entry from 23:50 to 00:10
        // puts minutes on late-night and early-morning slots of the same tracker.
        if (entry.getType() == EntryType.Sleeping) {
            SparseArray<Double> dist = HourlyDistribution.hourlyDistribution(entry);
            result.addKeyedTotals(provider.getTracker("Sleeping"), dist);
        } else if (entry.getType() == EntryType.Crying) {
            SparseArray<Double> dist = HourlyDistribution.hourlyDistribution(entry);
            result.addKeyedTotals(provider.getTracker("Crying"), dist);
        }
    }

    @Override
    protected void collectTotals(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof SleepingEntry)) return;
        SleepingEntry entry = (SleepingEntry) rawEntry;
        // With no else branch, types other than Sleeping and Crying add no duration anywhere.
        if (entry.getType() == EntryType.Sleeping)
            result.addRecord(provider.getTracker("Sleeping"), entry.getDuration(), entry);
        else if (entry.getType() == EntryType.Crying)
            result.addRecord(provider.getTracker("Crying"), entry.getDuration(), entry);
    }
}
