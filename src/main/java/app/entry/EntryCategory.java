/*
 * Maps each entry category to a fixed integer code and back; fromCode scans every constant and
 * returns null when no code matches, for example 7.
 */
package app.entry;

public enum EntryCategory {
    Food(0),
    Sleeping(1),
    Undefined(2),
    Pumping(3),
    Event(4),
    Measurement(5),
    Temperature(6);

    private final int code;

    EntryCategory(int code) {
        this.code = code;
    }

    public static EntryCategory fromCode(int n) {
        for (EntryCategory m : EntryCategory.values()) {
            if (m.getCode() == n) return m;
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
