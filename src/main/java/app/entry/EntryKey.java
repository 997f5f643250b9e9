package app.entry;

/**
 * Identifies a composite by id and type, so composites with the same id but different types are
 * distinct keys.
 */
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
        // Concatenates id and type code as digits, e.g. id 4 with code 12 gives 412; a large id
        // overflows int and parseInt throws.
        return Integer.parseInt("" + entryId + type.getCode());
    }

    @Override
    public String toString() {
        return type.getCode() + " - " + entryId;
    }
}
