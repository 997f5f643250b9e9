/*
 * Holds the entry that an edit page and its controls share, and that validateEntry and recordEdit
 * read.
 */
package entry;

import app.entry.Entry;

/**
 * The entry an edit page and its controls work on; anchor and entry name the same object.
 */
public class EntryTracker {

    public final Entry anchor;
    public final Entry entry;

    public EntryTracker(Entry entry) {
        this.anchor = entry;
        this.entry = entry;
    }
}
