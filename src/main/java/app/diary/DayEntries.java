/*
 * Result of a day lookup. It separates a day not yet loaded (flag false, empty list) from a loaded
 * day, including one loaded with no entries.
 */
package app.diary;

import app.entry.CompositeEntry;

import java.util.ArrayList;
import java.util.List;

public class DayEntries {

    private final List<CompositeEntry> entries;
    private final boolean hasData;

    public DayEntries(boolean loaded) {

        this.hasData = loaded;
        entries = new ArrayList<>();
    }

    public DayEntries(List<CompositeEntry> e) {

        this.hasData = true;
        this.entries = e;
    }

    public List<CompositeEntry> getEntries() {
        return entries;
    }

    public boolean isChecked() {
        return hasData;
    }
}
