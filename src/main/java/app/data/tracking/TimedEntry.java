/*
 * Entry with an end date in addition to BaseEntry's first time and composite ref.
 */
package app.data.tracking;

import java.util.Date;

import app.entry.EntryType;

public class TimedEntry extends BaseEntry {
    public Date endDate;

    public TimedEntry(long id, long profileRef, Date firstTime, Date endDate, EntryType type, long compositeRef) {
        super(id, profileRef, firstTime, type, compositeRef);
        this.endDate = endDate;
    }
}
