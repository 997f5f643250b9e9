/*
 * Adds each nursing entry's duration to the overall Nursing total. Nursing_Left and Nursing_Right
 * entries also go to their side total. The series track gets the entry's unscaled minutes per
 * 15-minute slot under the same Nursing tracker. Entries that are not NursingEntry are ignored.
 */
package tracking.stats;

import android.util.SparseArray;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.NursingEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

public class NursingProcessor extends ActivityProcessor {

    public NursingProcessor(SummaryRegistry provider) {
        super(provider);
    }

    @Override
    protected void collectSeries(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof NursingEntry)) return;
        NursingEntry entry = (NursingEntry) rawEntry;
        // The distribution is not scaled, so each value is minutes. For example, 10:50 to 11:05
        // gives 10 in slot 43 and 5 in slot 44.
        SparseArray<Double> dist = HourlyDistribution.hourlyDistribution(entry);
        result.addKeyedTotals(provider.getTracker("Nursing"), dist);
    }

    @Override
    protected void collectTotals(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof NursingEntry)) return;
        NursingEntry entry = (NursingEntry) rawEntry;

        // Every nursing entry counts in the overall total, whatever its side. Types other than the
        // two sides appear only here.
        result.addRecord(provider.getTracker("Nursing"), entry.getDuration(), entry);

        if (entry.getType() == EntryType.Nursing_Left) {
            result.addRecord(provider.getTracker("NursingLeft"), entry.getDuration(), entry);
        } else if (entry.getType() == EntryType.Nursing_Right) {
            result.addRecord(provider.getTracker("NursingRight"), entry.getDuration(), entry);
        }
    }
}
