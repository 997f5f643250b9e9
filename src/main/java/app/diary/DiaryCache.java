/*
 * Main-thread store of one category's loaded diary data, keyed by exact Date. Each lookup miss
 * asks the owning handler to prefetch that day and the 14 before it, and returns a placeholder.
 * The loaded day arrives later through storeDayData, which fills the maps and notifies listeners.
 */
package app.diary;

import app.entry.CompositeEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryCache {

    List<Date> dates = new ArrayList<>();
    Map<Date, List<CompositeEntry>> dayEntries = new HashMap<>();
    Map<Date, CompositeEntry> singleEntries = new HashMap<>();

    private final DataHandlerDiary owner;

    public DiaryCache(DataHandlerDiary owner) {
        this.owner = owner;
    }

    public void putSingleEntry(Date date, CompositeEntry entry) {
        singleEntries.put(date, entry);
    }

    public void putDayEntries(Date date, List<CompositeEntry> entries) {
        if (dayEntries.containsKey(date))
            dayEntries.remove(date);
        dayEntries.put(date, entries);
    }

    public CompositeEntry getSingleEntry(Date date) {

        // Decided by key presence, not by value: a day stored with a null entry returns null
        // without prefetching again.
        if (!singleEntries.containsKey(date)) {
            owner.prefetch(date);
            return null;
        } else {
            return singleEntries.get(date);
        }
    }

    /**
     * Returns the live list set by the last SyncTask, not a copy.
     */
    public List<Date> getDates() {
        return dates;

    }

    public List<CompositeEntry> getDayEntries(Date date) {

        if (!dayEntries.containsKey(date)) {
            owner.prefetch(date);
            return new ArrayList<>();

        } else {
            return dayEntries.get(date);
        }
    }

    public DayEntries getDayData(Date date) {

        if (!dayEntries.containsKey(date)) {
            owner.prefetch(date);
            return new DayEntries(false);

        } else {
            return new DayEntries(dayEntries.get(date));
        }
    }

    public void setDates(List<Date> dates) {

        this.dates = dates;
    }
}
