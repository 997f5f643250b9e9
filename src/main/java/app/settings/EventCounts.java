/*
 * Holds a count for each event type and compares two sets of counts across a fixed list of eleven
 * types. getLabel maps each of those types to its color setting key.
 */
package app.settings;

import app.entry.EntryType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCounts {
    
    /**
     * The types that sameCountsAs compares; their order does not affect the result.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final List<EntryType> allTypes = Arrays
        .asList(EntryType.Nursing_Left,
                EntryType.Nursing_Right,
                EntryType.Feeding_Food,
                EntryType.Feeding_Formula,
                EntryType.Feeding_Mothermilk,
                EntryType.Feeding_Water,
                EntryType.Pumping_Left,
                EntryType.Pumping_Right,
                EntryType.Pumping_Both,
                EntryType.Crying,
                EntryType.Sleeping);
    
    /**
     * Only types passed to setCount have an entry.
     */
    private final Map<EntryType, Integer> counts = new HashMap<>();
    
    
    public static String getLabel(EntryType type) {
        switch (type) {
            case Crying:
                return AppSettings.COLOR_CRYING_KEY;
            case Feeding_Food:
                return AppSettings.COLOR_FEEDING_KEY;
            case Feeding_Formula:
                return AppSettings.COLOR_FEEDING_FORMULA_KEY;
            case Feeding_Mothermilk:
                return AppSettings.COLOR_FEEDING_MOTHERMILK_KEY;
            case Feeding_Water:
                return AppSettings.COLOR_FEEDING_WATER_KEY;
            case Nursing_Left:
                return AppSettings.COLOR_NURSING_LEFT_KEY;
            case Nursing_Right:
                return AppSettings.COLOR_NURSING_RIGHT_KEY;
            case Pumping_Left:
                return AppSettings.COLOR_PUMPING_LEFT_KEY;
            case Pumping_Right:
                return AppSettings.COLOR_PUMPING_RIGHT_KEY;
            case Pumping_Both:
                return AppSettings.COLOR_PUMPING_BOTH_KEY;
            case Sleeping:
                return AppSettings.COLOR_SLEEPING_KEY;
            // Any type not listed above falls back to the nursing-left color key.
            default:
                return AppSettings.COLOR_NURSING_LEFT_KEY;
        }
    }
    
    public static List<EntryType> getAllTypes() {
        return allTypes;
    }
    
    public boolean sameCountsAs(EventCounts counts) {
        for (EntryType type : getAllTypes()) {
            // The comparison stops at the first type whose counts differ. Every listed type must
            // have been set on both objects, because getCount unboxes a missing entry, which
            // throws a NullPointerException.
            if (getCount(type) != counts.getCount(type)) {
                return false;
            }
        }
        
        return true;
    }
    
    public int getCount(EntryType type) {
        // Unboxing the Integer to int fails for a type that was never set.
        return counts.get(type);
    }
    
    public void setCount(EntryType type, int counts) {
        // Setting a type again overwrites its previous count.
        this.counts.put(type, counts);
    }
    
}
