/*
 * Groups child entries into one entry whose children are kept in order of first time, so its span
 * runs from the first child's start to the last child's end. Adding a child re-sorts the list and
 * notifies observers. Type queries look at the children's types rather than the group's own. An
 * empty group reports no times and zero elapsed seconds.
 */
package app.entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CompositeEntry extends Entry {
    /**
     * Kept sorted ascending by first time after each addEntry; getFirstTime and getLastTime depend
     * on that order.
     */
    private final List<Entry> entries = new ArrayList<>();

    private boolean primary = false;
    private boolean locked = false;

    public CompositeEntry(long entryId, long profileRef, EntryType entryType) {
        super(entryId, profileRef, entryType);
    }

    /**
     * The new list holds the same child objects as the source, so the children are shared, not
     * copied.
     */
    public CompositeEntry(CompositeEntry entry) {
        super(entry);
        entries.addAll(entry.entries);
        primary = entry.primary;
        locked = entry.locked;
    }

    @Override
    public boolean hasType(EntryType entryType) {
        for (Entry entry : entries) {
            if (entry.getType() == entryType) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public Entry copy() {
        return new CompositeEntry(this);
    }

    @Override
    public long getKey() {
        return getId();
    }

    @Override
    public long elapsedSecondsAt(Date time) {
        // Guard needed because the base computation dereferences the first or last time, and both
        // are null while the group is empty.
        if (entries.isEmpty()) {
            return 0;
        } else {
            return super.elapsedSecondsAt(time);
        }
    }

    @Override
    public Date getLastTime() {
        if (entries.isEmpty()) {
            return null;
        } else {
            // The end comes from the child with the latest start, even if an earlier child ends
            // later.
            return entries.get(entries.size() - 1).getLastTime();
        }
    }

    @Override
    public String getSummary() {
        String summary = "";

        for (Entry e : entries) {
            summary += e.getSummary() + "\n";
        }

        return summary;
    }

    @Override
    public Date getFirstTime() {
        if (entries.isEmpty()) {
            return null;
        } else {
            return entries.get(0).getFirstTime();
        }
    }

    public void addEntry(Entry e) {
        entries.add(e);
        // Sorting after every insert keeps the order invariant; children with equal first times
        // compare as 0, and Collections.sort is stable, so they keep insertion order.
        Collections.sort(entries, new EntryTimeComparator());

        setChanged();
        notifyObservers();
    }

    /**
     * Returns a copy, so callers cannot reorder or add children except through addEntry.
     */
    public List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
