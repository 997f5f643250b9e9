/*
 * Public-field record filled once by the constructor and read directly by the stores when they
 * build rows.
 */
package app.data.tracking;

import app.entry.EntryType;

import java.util.Date;

/**
 * Write record handed to a store's saveEntry: the row id (negative for a new row), the profile,
 * the start time, the type and the composite (session) the row belongs to.
 */
public class BaseEntry {
    public long entryId;
    public long profileRef;
    public Date startDate;
    public EntryType type;
    /**
     * Holds the compositeRef argument. EntryTableBase.saveEntry starts a new session when it is
     * negative.
     */
    public long connectionRef;

    public BaseEntry(long id, long profileRef, Date firstTime, EntryType type, long compositeRef) {
        this.entryId = id;
        this.profileRef = profileRef;
        this.startDate = firstTime;
        this.type = type;
        this.connectionRef = compositeRef;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + entryId + ", profile " + profileRef + ", " + type + ", "
                + startDate + ", composite " + connectionRef + "]";
    }
}
