package tracking.stats;

import java.util.Date;

import app.entry.Entry;
import app.entry.TimeEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

/**
 * Base class for the per-type processors. Each concrete subclass owns one
 * activity type and is responsible for two things:
 *
 * <ol>
 *   <li>Emitting that entry's contribution to the <i>totals track</i>
 *       (counts, durations, amounts) into a {@link SummationResult}.</li>
 *   <li>Emitting that entry's contribution to the <i>series track</i>
 *       (per-slot hourly distributions) into the same result.</li>
 * </ol>
 *
 * <p>Subclasses are stateless beyond the {@link SummaryRegistry} they hold
 * via this base.</p>
 *
 * <p>Each subclass checks its entry's type, casts to the expected entry
 * class, and quietly returns if it isn't an entry the processor cares
 * about.</p>
 */
public abstract class ActivityProcessor {

    /**
     * Shared lookup for named trackers and colours; subclasses read from it but never replace it.
     */
    protected final SummaryRegistry provider;

    public ActivityProcessor(SummaryRegistry provider) {
        this.provider = provider;
    }

    /**
     * Emit totals-track contributions for this entry into {@code result}.
     * Does nothing if the entry isn't a type this processor handles.
     * Clip to range if specified. Original data is preserved.
     */
    public void processTotals(SummationResult result, Entry entry, Date startDate, Date endDate) {
        // Clipping happens before the subclass sees the entry, so totals only count the part
        // inside the range.
        collectTotals(result, clipToRange(entry, startDate, endDate));
    }
    
    protected abstract void collectTotals(SummationResult result, Entry entry);

    /**
     * Emit series-track contributions for this entry into {@code result}.
     * Does nothing if the entry isn't a type this processor handles.
     * Clip to range if specified. Original data is preserved.
     */
    public void processSeries(SummationResult result, Entry entry, Date startDate, Date endDate) {
        // Uses the same clipping as the totals path, so series slots and totals cover the same
        // time window.
        collectSeries(result, clipToRange(entry, startDate, endDate));
    }
    
    protected abstract void collectSeries(SummationResult result, Entry entry);
    
    /**
     * Clip the entry to fit between the start and end dates. Only time
     * entries are clipped, and only when both dates are given; they are
     * copied first so the original data is not affected.
     * @return Clipped entry copy, or the entry itself if nothing was clipped
     */
    private Entry clipToRange(Entry entry, Date startDate, Date endData) {
        // Clipping only takes place when both dates are non-null; with one date missing the entry
        // passes through unchanged.
        if (entry instanceof TimeEntry && startDate != null && endData != null) {
            // The copy is cast back to TimeEntry, so copy() is expected to return the same class
            // as the entry.
            TimeEntry timeEntry = (TimeEntry)entry.copy(); // Needs copy, the next set methods would clobber the original
            if (timeEntry.getFirstTime().before(startDate)) {
                timeEntry.setStartDate(startDate);
            }
            // The end is checked against the entry's own last time, which may be null; the clip
            // assumes a time entry always has one.
            if (timeEntry.getLastTime().after(endData)) {
                timeEntry.setEndDate(endData);
            }
            entry = timeEntry;
        }
        return entry;
    }
}
