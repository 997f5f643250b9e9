/*
 * Immutable holder pairing an entry id with an edit action, a label and a date.
 */
package app.entry;

import app.data.tracking.EditAction;

import java.util.Date;

public class EntrySummary {

    private final EditAction profile;

    private final String label;

    private final Date date;

    private final long id;

    public EntrySummary(long id, EditAction profile, String label, Date date) {
        this.profile = profile;
        this.label = label;
        this.date = date;
        this.id = id;
    }

    /**
     * The primitive id is boxed into a Long on each call.
     */
    public Long getId() {
        return id;
    }

    public EditAction getProfile() {
        return profile;
    }

    public String getLabel() {
        return label;
    }
}
