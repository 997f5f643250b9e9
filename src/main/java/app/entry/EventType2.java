/*
 * Mutable description of an event type: name, color, icon index, creation value, level, hidden
 * flag and the tracking entries added to it. Equality and hash rest on the id alone, so renaming
 * or recoloring keeps them stable. setId changes both, so it must not be called while the object
 * sits in a hash-based collection. Subclasses define serialize.
 */
package app.entry;

import java.util.ArrayList;
import java.util.List;

public abstract class EventType2 {

    protected String name = "";

    protected int color = -1;

    protected int iconIndex = -1;

    /**
     * UserEventType passes its creator id into this field.
     */
    protected long createdAt = -1;

    protected int level = 0;

    protected boolean hidden = false;

    protected List<TrackingEntry> entries = new ArrayList<>();

    protected long id;

    public EventType2(long id, String name, int color, int iconIndex, long createdAt, int level, boolean hidden) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.iconIndex = iconIndex;
        this.createdAt = createdAt;
        this.level = level;
        this.hidden = hidden;
    }

    public void addEntry(TrackingEntry entry) {
        entries.add(entry);
    }

    public abstract String serialize();

    public int getColor2() {
        return color;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventType2)) {
            // Objects that are not an EventType2 fall back to Object's reference equality.
            return super.equals(obj);
        }

        EventType2 eventType = (EventType2) obj;
        return id == eventType.getId();
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so changes a caller makes affect this type.
     */
    public List<TrackingEntry> getEntries() {
        return entries;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id, so equal ids give equal hashes, as equals requires.
        return (int) id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return name;
    }
}
