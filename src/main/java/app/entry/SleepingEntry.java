/*
 * Represents a sleep period as a TimeEntry with start, end, type and connection, adding a copy
 * constructor, a localized summary and its own elapsed-time measure.
 */
package app.entry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Date;

import app.format.DateHelper;

public class SleepingEntry extends TimeEntry {

    public SleepingEntry(long id, long profileRef, Date startTime, Date endTime, EntryType entryType, long connectionRef) {
        super(id, profileRef, startTime, endTime, entryType, connectionRef);
    }

    public SleepingEntry(SleepingEntry other) {
        super(other);
    }

    @Override
    public Entry copy() {
        return new SleepingEntry(this);
    }

    @Override
    public long elapsedSecondsAt(Date date) {
        // Counts whole seconds from getLastTime() rather than from the first time, truncated by
        // integer division. For example, 3,599,999 ms later gives 3599.
        return (date.getTime() - getLastTime().getTime()) / 1000;
    }

    @Override
    public String getSummary() {
        // Builds the localized sleeping label followed by the start and end date-times joined by "
        // - ".
        return MyApplication.getAppContext().getResources().getString(R.string.label_addon_sleeping) + " "
            + DateHelper.getInstance().formatDateTime(startDate)
            + " - "
            + DateHelper.getInstance().formatDateTime(endDate);
    }

    @Override
    protected int getTypeCode() {
        return 4;
    }
}
