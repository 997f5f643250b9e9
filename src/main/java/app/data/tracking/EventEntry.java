/*
 * Single-time entry holding an event type id and a numeric value.
 */
package app.data.tracking;

import java.util.Date;

import app.entry.EntryType;

public class EventEntry extends BaseEntry {
    public double value;
    public long eventTypeId;

    public EventEntry(long id, long profileRef, Date firstTime, long eventTypeId, double value) {
        // The entry's own id is also passed as BaseEntry's last argument.
        super(id, profileRef, firstTime, EntryType.Event, id);
        this.eventTypeId = eventTypeId;
        this.value = value;
    }
}
