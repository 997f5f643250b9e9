/*
 * Base for tracked entries. Subclasses supply first and last times, summaries, keys and copies,
 * and this class derives validation, elapsed time, effective time and identity from them. Equality
 * combines category and id, while hashCode combines a numeric type code with the id. Elapsed and
 * effective time read user settings to choose whether to measure from the start or the end of the
 * entry, and sleeping always uses the end. Extending Observable lets subclasses notify listeners
 * of changes.
 */
package app.entry;

import fensano.application.nursing.R;

import app.format.SyncLogger;
import app.settings.AppSettings;

import java.util.Date;
import java.util.Observable;

public abstract class Entry extends Observable {

    protected final long entryId;
    protected final long profileRef;
    protected EntryType type;

    protected Entry(long entryId, long profileRef, EntryType type) {
        this.entryId = entryId;
        this.type = type;
        this.profileRef = profileRef;
    }

    protected Entry(Entry entry) {
        entryId = entry.getId();
        this.type = entry.getType();
        this.profileRef = entry.getProfileRef();
    }

    /**
     * The first matching instanceof check wins. Composites map by their EntryType, so
     * CompositeSleeping gives 18. A composite of any other type, such as Undefined, falls through,
     * is logged and gets 99.
     */
    public static int getTypeCode(Entry entry) {
        if (entry instanceof FeedingEntry) {
            return 10;
        } else if (entry instanceof NursingEntry) {
            return 11;
        } else if (entry instanceof PumpingEntry) {
            return 12;
        } else if (entry instanceof SleepingEntry) {
            return 13;
        } else if (entry instanceof EventEntry) {
            return 14;
        } else if (entry instanceof MeasurementEntry) {
            return 15;
        } else if (entry instanceof TemperatureEntry) {
            return 23;
        } else if (entry instanceof CompositeEntry) {
            CompositeEntry composite = (CompositeEntry) entry;

            if (composite.getType() == EntryType.CompositeFood) {
                return 16;

            } else if (composite.getType() == EntryType.CompositePumping) {
                return 17;

            } else if (composite.getType() == EntryType.CompositeSleeping) {
                return 18;

            } else if (composite.getType() == EntryType.CompositeEvent) {
                return 19;

            } else if (composite.getType() == EntryType.CompositeMeasurement) {
                return 20;
            } else if (composite.getType() == EntryType.CompositeRunning) {
                return 21;
            } else if (composite.getType() == EntryType.CompositeTemperature) {
                return 22;
            }
        }

        SyncLogger.logErrorMessage("Entry", "unknown entry for hash: " + entry);
        return 99;
    }

    public boolean isWithinDay() {
        // An invalid entry never counts as within a day; validate also rejects a null first time
        // before it is used below.
        if (!validate().isDefault()) {
            return false;
        }
        final Date first = getFirstTime();
        final Date last = getLastTime();

        // The bound of 86,400,000 ms is inclusive, so a span of exactly 24 hours still counts.
        if (last.getTime() - first.getTime() <= 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasType(EntryType type) {
        return getType() == type;
    }

    public abstract String getDescription();

    public abstract Entry copy();

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof Entry)) {
            return false;
        }

        Entry entry = (Entry) obj;

        // Entries of different categories with the same id are distinct. Types within one
        // category, such as Nursing_Left and Feeding_Food, compare equal when their ids match.
        if (entry.getType().getCategory() != getType().getCategory()) {
            return false;
        }

        return entry.getId() == getId();
    }

    public long getElapsedSeconds() {
        return elapsedSecondsAt(new Date());
    }

    public long elapsedSecondsAt(Date time) {
        // Pumping uses its own setting, and sleeping always measures from the end, overriding the
        // general setting. The division truncates, so 2500 ms gives 2 seconds.
        boolean useLastTime = AppSettings.getInstance().getBoolean(AppSettings.START_TIME_AT_END_KEY);
        if (getType().getCategory() == EntryCategory.Pumping) {
            useLastTime = AppSettings.getInstance().getBoolean(AppSettings.START_TIME_AT_END_PUMPING_KEY);
        } else if (getType().getCategory() == EntryCategory.Sleeping) {
            useLastTime = true;
        }
        if (useLastTime) {
            return (time.getTime() - getLastTime().getTime()) / 1000;
        } else {
            return (time.getTime() - getFirstTime().getTime()) / 1000;
        }
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id, and negative results are clamped to 0 so
        // no minus sign enters the digit string below.
        int id = (int) getId();

        if (id < 0) {
            id = 0;
        }

        // Concatenates type code and id as digits, e.g. code 13 and id 42 give 1342; a large id
        // is parsed as a long and folded back into the int range.
        return Long.valueOf(getTypeCode(this) + "" + id).hashCode();
    }

    public abstract long getKey();

    public abstract Date getLastTime();

    public EntryType getType() {
        return type;
    }

    public long getId() {
        return entryId;
    }

    public abstract String getSummary();

    public long getProfileRef() {
        return profileRef;
    }

    public Date getEffectiveTime() {
        // Makes the same start-or-end choice as elapsedSecondsAt, so this is the point that
        // elapsed seconds are measured from.
        boolean useLastTime = AppSettings.getInstance().getBoolean(AppSettings.START_TIME_AT_END_KEY);
        if (getType().getCategory() == EntryCategory.Pumping) {
            useLastTime = AppSettings.getInstance().getBoolean(AppSettings.START_TIME_AT_END_PUMPING_KEY);
        } else if (getType().getCategory() == EntryCategory.Sleeping) {
            useLastTime = true;
        }
        if (useLastTime) {
            return getLastTime();
        } else {
            return getFirstTime();
        }
    }

    public abstract Date getFirstTime();

    /**
     * Checks run in order and the first failure's message is returned; an empty OptionalValue
     * means the entry is valid.
     */
    public OptionalValue validate() {
        Date first = getFirstTime();
        Date last = getLastTime();
        Date now = new Date();

        // A null first time gets the same message as a start after the end.
        if (first == null) {
            return new OptionalValue(R.string.label_error_time_current_before);
        }

        // Both dates are compared against the single now taken above.
        if (first.after(now) || last.after(now)) {
            return new OptionalValue(R.string.label_error_time_future);
        }

        if (first.after(last)) {
            return new OptionalValue(R.string.label_error_time_current_before);
        }

        return new OptionalValue();
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Entry{" +
                "id=" + entryId +
                ", entryType=" + type +
                ", profileRef=" + profileRef +
                '}';
    }
}
