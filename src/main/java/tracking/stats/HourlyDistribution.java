package tracking.stats;

import android.util.SparseArray;

import java.util.Calendar;

import app.entry.Entry;

/**
 * Distributes an entry's duration across 15-minute slots within each hour
 * that the entry touches, producing per-slot minute totals. Slot index is
 * {@code hour * 4 + quarterIndex} (0..3 for :00, :15, :30, :45).
 *
 * <p>For zero-duration events, the entry is given a one-minute dummy length
 * so it can be assigned a slot; the dummy span is distributed like a real
 * minute of activity.</p>
 */
public class HourlyDistribution {

    /**
     * Slot numbering is four per hour, so hour 23 quarter 3 gives 95, the highest index a single
     * day can produce.
     */
    private static int slotIndex(int hour, int quarter) {
        return hour * 4 + quarter;
    }

    /**
     * Accumulates rather than overwrites, so several hours or entries can add into the same slot;
     * a missing slot counts as 0.0.
     */
    private static void addValue(SparseArray<Double> values, int index, double value) {
        double existing = values.get(index, 0.0);
        values.put(index, existing + value);
    }

    /**
     * Distributes the portion of the [startTime, endTime] range that falls
     * in {@code hour} onto the four 15-minute slots for that hour.
     */
    private static void distributeHour(SparseArray<Double> values, Calendar startTime, Calendar endTime, int hour) {
        int beginAt, endAt;

        // An hour before the start hour contributes nothing, and an hour after it begins at minute
        // 0.
        if (startTime.get(Calendar.HOUR_OF_DAY) < hour)
            beginAt = 0;
        else if (startTime.get(Calendar.HOUR_OF_DAY) == hour)
            beginAt = startTime.get(Calendar.MINUTE);
        else
            return;

        // An hour after the end hour runs to minute 60, so a full hour adds 15 to each of its four
        // slots.
        if (endTime.get(Calendar.HOUR_OF_DAY) > hour)
            endAt = 60;
        else if (endTime.get(Calendar.HOUR_OF_DAY) == hour)
            endAt = endTime.get(Calendar.MINUTE);
        else
            return;

        // Zero-duration / dummy spans: nudge the range to one minute long
        // so it lands in a slot.
        if (beginAt == endAt) {
            // Widening goes forward at minute 0 and backward otherwise, so the one-minute span
            // stays inside this hour; 10:00-10:00 becomes 0..1 and 10:59-10:59 becomes 58..59.
            if (beginAt == 0) endAt++;
            else beginAt--;
        }

        // Slot 0: :00-:15
        if (beginAt < 15) {
            // Each branch splits [beginAt, endAt) at the quarter boundaries; for example
            // 10:05-10:40 gives 10, 15 and 10 minutes to slots 40, 41 and 42.
            if (endAt < 15) {
                addValue(values, slotIndex(hour, 0), endAt - beginAt);
            } else if (endAt < 30) {
                addValue(values, slotIndex(hour, 0), 15 - beginAt);
                addValue(values, slotIndex(hour, 1), endAt - 15);
            } else if (endAt < 45) {
                addValue(values, slotIndex(hour, 0), 15 - beginAt);
                addValue(values, slotIndex(hour, 1), 15);
                addValue(values, slotIndex(hour, 2), endAt - 30);
            } else {
                addValue(values, slotIndex(hour, 0), 15 - beginAt);
                addValue(values, slotIndex(hour, 1), 15);
                addValue(values, slotIndex(hour, 2), 15);
                addValue(values, slotIndex(hour, 3), endAt - 45);
            }
        } else if (beginAt < 30) {
            // Slot 1: :15-:30
            if (endAt < 30) {
                addValue(values, slotIndex(hour, 1), endAt - beginAt);
            } else if (endAt < 45) {
                addValue(values, slotIndex(hour, 1), 30 - beginAt);
                addValue(values, slotIndex(hour, 2), endAt - 30);
            } else {
                addValue(values, slotIndex(hour, 1), 30 - beginAt);
                addValue(values, slotIndex(hour, 2), 15);
                addValue(values, slotIndex(hour, 3), endAt - 45);
            }
        } else if (beginAt < 45) {
            // Slot 2: :30-:45
            if (endAt < 45) {
                addValue(values, slotIndex(hour, 2), endAt - beginAt);
            } else {
                addValue(values, slotIndex(hour, 2), 45 - beginAt);
                addValue(values, slotIndex(hour, 3), endAt - 45);
            }
        } else {
            // Slot 3: :45-:00
            addValue(values, slotIndex(hour, 3), endAt - beginAt);
        }
    }

    /**
     * Per-slot duration distribution for a single entry.
     */
    public static SparseArray<Double> hourlyDistribution(Entry entry) {
        // Both calendars use the default time zone, so slots follow the device's local clock.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(entry.getFirstTime());
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);

        Calendar endCal = Calendar.getInstance();
        // A missing or equal last time gets a one-minute span, so every entry lands in at least
        // one slot.
        if (entry.getLastTime() == null || entry.getLastTime().equals(entry.getFirstTime())) {
            endCal.setTime(entry.getFirstTime());
            endCal.add(Calendar.MINUTE, 1);
        } else {
            endCal.setTime(entry.getLastTime());
        }
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);

        SparseArray<Double> values = new SparseArray<>();
        if (endHour < startHour) {
            // The entry runs past midnight: the part before midnight fills the start hours up to
            // midnight, and the part after midnight wraps onto the early-hour slots.
            Calendar dayEnd = (Calendar) startCal.clone();
            dayEnd.set(Calendar.HOUR_OF_DAY, 23);
            dayEnd.set(Calendar.MINUTE, 59);
            for (int i = startHour; i <= 23; i++) {
                distributeHour(values, startCal, dayEnd, i);
            }
            // The minute from 23:59 to midnight; a start at 23:59 already got it by widening.
            if (startHour != 23 || startCal.get(Calendar.MINUTE) != 59)
                addValue(values, slotIndex(23, 3), 1);
            if (endHour > 0 || endCal.get(Calendar.MINUTE) > 0) {
                Calendar dayStart = (Calendar) endCal.clone();
                dayStart.set(Calendar.HOUR_OF_DAY, 0);
                dayStart.set(Calendar.MINUTE, 0);
                for (int i = 0; i <= endHour; i++) {
                    distributeHour(values, dayStart, endCal, i);
                }
            }
            return values;
        }
        // Hours are walked from start to end on the clock only; an end hour smaller than the
        // start hour is handled above as a span past midnight.
        for (int i = startHour; i <= endHour; i++) {
            distributeHour(values, startCal, endCal, i);
        }
        return values;
    }

    /**
     * Same shape as {@link #hourlyDistribution(Entry)} but every value is
     * scaled so the values add up to {@code target}. If the distribution
     * sums to zero it is returned unscaled.
     */
    public static SparseArray<Double> normalizedDistribution(Entry entry, double target) {
        SparseArray<Double> distribution = hourlyDistribution(entry);
        double total = 0.0;
        for (int i = 0; i < distribution.size(); i++)
            total += distribution.get(distribution.keyAt(i));
        // An empty distribution would divide by zero, so it is returned as is.
        if (total == 0.0) return distribution;
        // For example a 30-minute span and a target of 120 gives a factor of 4, so every slot is
        // multiplied by 4.
        double factor = target / total;
        for (int i = 0; i < distribution.size(); i++) {
            int k = distribution.keyAt(i);
            // The key already exists, so put only replaces the value and the loop indexes stay
            // valid.
            distribution.put(k, distribution.get(k) * factor);
        }
        return distribution;
    }
}
