/*
 * Timed entry with start and end dates plus a numeric amount.
 */
package app.data.tracking;

import java.util.Date;

import app.entry.EntryType;

public class IntervalEntry extends TimedEntry {
    public double amount;

    public IntervalEntry(long id, long profileRef, EntryType type, Date startDate, Date endDate, long compositeRef, double amount) {
        super(id, profileRef, startDate, endDate, type, compositeRef);
        this.amount = amount;
    }
}
