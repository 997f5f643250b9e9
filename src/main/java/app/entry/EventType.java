/*
 * Enumerates tracked event kinds, each with a stable int code used for storage, and classifies
 * them by category (food, pumping, sleeping, event) and by frequency (daily, weekly, monthly,
 * interval). of() builds a type from a category and a frequency, getCategory maps back the other
 * way, and fromCode turns a stored code into a type. The nested EventSubtype enum refines food
 * entries with its own codes and labels. Those labels, like getLabel, are read from the
 * application context's resources.
 */
package app.entry;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

public enum EventType {

    /**
     * Each code here equals its ordinal, but fromCode matches the code field, so reordering
     * constants alone does not change stored values; existing codes must stay unique and
     * unchanged.
     */
    Event_Daily(0),
    Event_Weekly(1),
    Event_Monthly(2),
    Unknown(3),
    Nursing_Daily(4),
    Nursing_Interval(5),
    Sleeping_Daily(6),
    Sleeping_Interval(7),
    Pumping_Daily(8),
    Pumping_Interval(9),
    Event_Interval(10);

    /**
     * Always overwritten by the constructor, so -1 never survives.
     */
    private int code = -1;

    EventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isNursing() {
        return this == EventType.Nursing_Daily || this == EventType.Nursing_Interval;
    }

    public boolean isPumping() {
        return this == EventType.Pumping_Daily || this == EventType.Pumping_Interval;
    }

    public boolean isEvent() {
        return this == EventType.Event_Daily || this == Event_Weekly || this == Event_Monthly || this == Event_Interval;
    }

    public boolean isSleeping() {
        return this == EventType.Sleeping_Daily || this == EventType.Sleeping_Interval;
    }

    public boolean isDaily() {
        return this == EventType.Event_Daily || this == EventType.Nursing_Daily || this == EventType.Sleeping_Daily || this == EventType.Pumping_Daily;
    }

    public boolean isWeekly() {
        return this == EventType.Event_Weekly;
    }

    public boolean isMonthly() {
        return this == EventType.Event_Monthly;
    }

    public boolean isInterval() {
        return this == Event_Interval || this == EventType.Nursing_Interval || this == EventType.Sleeping_Interval || this == EventType.Pumping_Interval;
    }

    /**
     * The four groups do not overlap, so the order of checks does not change the result; only
     * Unknown reaches Undefined.
     */
    public EntryCategory getCategory() {
        if (isNursing()) return EntryCategory.Food;
        if (isPumping()) return EntryCategory.Pumping;
        if (isSleeping()) return EntryCategory.Sleeping;
        if (isEvent()) return EntryCategory.Event;

        return EntryCategory.Undefined;
    }

    /**
     * Food, Sleeping and Pumping accept only Daily or Interval, while Event also accepts Weekly
     * and Monthly. Any other pairing, such as Food with Weekly or any category with
     * Frequency.frequency, yields Unknown.
     */
    public static EventType of(EntryCategory category, Frequency frequency) {
        if (category == EntryCategory.Food && frequency == Frequency.Interval) return Nursing_Interval;
        if (category == EntryCategory.Food && frequency == Frequency.Daily) return Nursing_Daily;

        if (category == EntryCategory.Sleeping && frequency == Frequency.Interval) return Sleeping_Interval;
        if (category == EntryCategory.Sleeping && frequency == Frequency.Daily) return Sleeping_Daily;

        if (category == EntryCategory.Pumping && frequency == Frequency.Interval) return Pumping_Interval;
        if (category == EntryCategory.Pumping && frequency == Frequency.Daily) return Pumping_Daily;

        if (category == EntryCategory.Event && frequency == Frequency.Interval) return Event_Interval;
        if (category == EntryCategory.Event && frequency == Frequency.Daily) return EventType.Event_Daily;
        if (category == EntryCategory.Event && frequency == Frequency.Monthly) return EventType.Event_Monthly;
        if (category == EntryCategory.Event && frequency == Frequency.Weekly) return EventType.Event_Weekly;

        return Unknown;
    }

    /**
     * Linear scan over all constants; a code with no match, e.g. 42, returns Unknown rather than
     * throwing.
     */
    public static EventType fromCode(int code) {
        for (EventType type : values()) {
            if (type.getCode() == code)
                return type;
        }

        return EventType.Unknown;
    }

    /**
     * Only nursing, sleeping and pumping types have a label; event types and Unknown get an empty
     * string.
     */
    public String getLabel() {
        Resources res = MyApplication.getAppContext().getResources();
        if (isNursing()) return res.getString(R.string.label_addon_nursing_feeding);
        if (isSleeping()) return res.getString(R.string.label_sleeping);
        if (isPumping()) return res.getString(R.string.label_pumping);

        return "";
    }

    public enum Frequency {
        Daily,
        Monthly,
        Weekly,
        frequency,
        Interval
    }

    public enum EventSubtype {
        FoodNursing(0),
        Nursing(1),
        Food(2),
        Unknown(3),
        Sleeping(4),
        Pumping(5),
        Event(6);

        private final int code;

        private EventSubtype(final int code) {
            this.code = code;
        }

        /**
         * Same fallback as EventType.fromCode: unmatched codes return Unknown.
         */
        public static EventSubtype fromCode(int code) {
            for (EventSubtype type : values()) {
                if (type.getCode() == code)
                    return type;
            }

            return Unknown;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown and Event have no label and return an empty string.
         */
        public static String getLabel(EventSubtype subtype) {
            Resources res = MyApplication.getAppContext().getResources();
            if (subtype == Food) {
                return res.getString(R.string.label_food);
            }
            else if (subtype == Nursing) {
                return res.getString(R.string.label_breastfeeding);
            }
            else if (subtype == FoodNursing) {
                return res.getString(R.string.label_nursing_feeding);
            }
            else if (subtype == Sleeping) {
                return res.getString(R.string.label_sleeping);
            }
            else if (subtype == Pumping) {
                return res.getString(R.string.label_pumping);
            }

            return "";
        }

        /**
         * Only the Food category has subtypes, returned in the order FoodNursing, Nursing, Food;
         * every other category gets a new empty list.
         */
        public static List<EventSubtype> getSubtypes(EntryCategory category) {
            List<EventSubtype> subtypes = new ArrayList<>();

            if (category == EntryCategory.Food) {
                subtypes.add(EventType.EventSubtype.FoodNursing);
                subtypes.add(EventType.EventSubtype.Nursing);
                subtypes.add(EventType.EventSubtype.Food);
            }

            return subtypes;
        }
    }
}
