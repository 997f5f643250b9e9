/*
 * Value key for composite entries built from id and type, so two composites with the same id but
 * different types stay distinct in maps and sets.
 */
package app.entry;

import java.util.Objects;

public class EntryKey {

    private final long entryId;
    private final EntryType type;

    public EntryKey(CompositeEntry compositeEntry) {
        this.entryId = compositeEntry.getId();
        this.type = compositeEntry.getType();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EntryKey)) {
            return false;
        }

        EntryKey key = (EntryKey) obj;

        return key.entryId == entryId && key.type == type;
    }

    @Override
    public int hashCode() {
        // Combines id and type, consistent with equals.
        return Objects.hash(entryId, type);
    }

    @Override
    public String toString() {
        // Prints the numeric type code, so code 5 with id 42 gives "5 - 42".
        return type.getCode() + " - " + entryId;
    }
}
