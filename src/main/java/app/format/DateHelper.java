/*
 * Formats dates and durations as text and does calendar-day arithmetic. The fixed patterns always
 * use Locale.US, so stored text and file stamps read the same on every device, while the forms
 * meant for the user follow the device's locale. Day methods build on startOfDay in the default
 * time zone. All duration formatters end in formatDurationFull, which splits seconds into days,
 * hours, minutes and seconds.
 */
package app.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import fensano.application.nursing.MyApplication;

/**
 * Dates and durations as text, and day arithmetic. Durations are in seconds unless a method says
 * otherwise.
 */
public class DateHelper {

    /**
     * Created lazily by getInstance; the class has no other fields, so every call on the shared
     * instance behaves the same.
     */
    private static DateHelper instance;

    /** The stored form of a moment (export files, logs); parseDateTime reads it back. */
    private static final String FULL_DATE_TIME = "dd.MM.yyyy HH:mm:ss";

    /**
     * Synchronized, so two threads that call this at the same time still create only one instance.
     */
    public static synchronized DateHelper getInstance() {
        if (instance == null) {
            instance = new DateHelper();
        }
        return instance;
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made on every call because that class keeps mutable state and
        // must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Reads the form of formatFullDateTime; text in another form gives null.
     */
    public Date parseDateTime(String text) {
        // Null gives null without parsing; surrounding whitespace is trimmed first, and default
        // lenient parsing rolls out-of-range fields such as day 32 into the next month instead of
        // failing.
        if (text == null) return null;
        try {
            return new SimpleDateFormat(FULL_DATE_TIME, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public String formatFullDateTime(Date date) {
        return format(FULL_DATE_TIME, date);
    }

    public String formatDateTimeWithMillis(Date date) {
        return format("dd.MM.yyyy HH:mm:ss.SSS", date);
    }

    /**
     * A time stamp for file names: no characters that file systems refuse, and stamps sort as
     * text in time order.
     */
    public String formatFileStamp(Date date) {
        return format("yyyy-MM-dd_HH-mm-ss-SSS", date);
    }

    /**
     * The moment in UTC as RFC 3339 (for Drive queries on modifiedTime).
     */
    public String formatIsoUtc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The UTC zone is set on this formatter only, so millis 0 gives 1970-01-01T00:00:00
        // whatever the device zone is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Date and time for the user, in the device's language. */
    public String formatDateTime(Date date) {
        // DateFormat instances pick up the default locale and time zone at the moment of the call.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }

    public String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public String formatLongDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }

    public String formatTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /**
     * The hour alone, as the device shows hours: "07" or "7 AM".
     */
    public String formatHourAdaptive(Date date) {
        // The 24-hour setting is read on every call, so a change in the device settings shows on
        // the next format.
        boolean is24 = android.text.format.DateFormat.is24HourFormat(MyApplication.getAppContext());
        return new SimpleDateFormat(is24 ? "HH" : "h a", Locale.getDefault()).format(date);
    }

    public Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Zeroing the time fields in the default zone gives local midnight, for example
        // 14:35:10.250 on a date becomes 00:00:00.000 on that same date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date startOfNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        // A calendar day is added rather than 86400000 ms, so the result stays at midnight across
        // daylight saving changes, and 31 December rolls over to 1 January.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public boolean isSameDay(Date first, Date second) {
        // Compares the two local midnights, so any two times within one local day are equal
        // whatever their hours are.
        return startOfDay(first).equals(startOfDay(second));
    }

    /**
     * The number of days from the day of first to the day of second, both days counted: the
     * rows of a one-day range are 1.
     */
    public int daysBetween(Date first, Date second) {
        // Example: first on Monday at 23:00 and second on Wednesday at 01:00 gives midnights two
        // days apart, so the result is 2 + 1 = 3; the same day gives 1, and second before first
        // gives 0 or less.
        long difference = startOfDay(second).getTime() - startOfDay(first).getTime();
        // Rounding absorbs the 23- and 25-hour days of daylight saving changes.
        return (int) Math.round(difference / (24.0 * 60 * 60 * 1000)) + 1;
    }

    /**
     * Whole seconds from start to end; 0 when one is missing.
     */
    public static long durationBetween(Date start, Date end) {
        if (start == null || end == null) return 0;
        // Each side is truncated to whole seconds before subtracting, so 0.9 s and 1.1 s give 1,
        // where secondsBetweenRaw gives 0.
        return end.getTime() / 1000 - start.getTime() / 1000;
    }

    /**
     * Seconds from start to end, cut from the milliseconds between them.
     */
    public static long secondsBetweenRaw(Date start, Date end) {
        // There is no null check, so both dates are required; division truncates toward zero, so a
        // difference of -1.5 s gives -1.
        return (end.getTime() - start.getTime()) / 1000;
    }

    /**
     * withUnits: "1 h 5 min" (otherwise the clock form "1:05"); showSeconds adds the seconds.
     */
    public static String formatDurationSeconds(long seconds, boolean withUnits, boolean showSeconds) {
        // Always passes spaced as true and shortForm as false.
        return formatDurationFull(seconds, withUnits, showSeconds, true, false);
    }

    /**
     * Like formatDurationSeconds with a space between number and unit; shortForm keeps only the
     * two largest parts ("2 d 3 h").
     */
    public static String formatDurationSpaced(long seconds, boolean withUnits, boolean showSeconds, boolean shortForm) {
        return formatDurationFull(seconds, withUnits, showSeconds, true, shortForm);
    }

    /**
     * The duration with units ("1 h 5 min", or "1h 5min" without spaced) or as a clock ("1:05",
     * "1:05:30" with seconds). Durations of a day or more start with the days.
     */
    public static String formatDurationFull(long seconds, boolean withUnits, boolean showSeconds, boolean spaced, boolean shortForm) {
        if (seconds < 0) {
            // A negative duration formats its magnitude with a minus sign in front: -65 with units
            // and no seconds gives "-1 min".
            return "-" + formatDurationFull(-seconds, withUnits, showSeconds, spaced, shortForm);
        }
        // Example: 93784 s splits into 1 d, 2 h, 3 min and 4 s, since hours and minutes are taken
        // modulo 24 and 60.
        long days = seconds / 86400;
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (!withUnits) {
            // Hours are left out only when seconds are shown and both days and hours are zero: 125
            // s gives "2:05" with seconds and "0:02" without; 93784 s with seconds gives "1d
            // 2:03:04".
            String clock = showSeconds
                    ? (hours > 0 || days > 0 ? hours + ":" + two(minutes) + ":" + two(secs) : minutes + ":" + two(secs))
                    : hours + ":" + two(minutes);
            return days > 0 ? days + "d " + clock : clock;
        }
        String space = spaced ? " " : "";
        long[] values = {days, hours, minutes, secs};
        String[] units = {"d", "h", "min", "s"};
        StringBuilder text = new StringBuilder();
        // Seconds are included only with showSeconds; without it they are dropped, not rounded.
        int last = showSeconds ? 3 : 2;
        int first = -1;
        for (int i = 0; i <= last; i++) {
            // Zero parts are skipped, so 3605 s with seconds gives "1 h 5 s".
            if (values[i] == 0) continue;
            // first holds the index of the largest non-zero part; for 93784 s in the short form
            // with seconds, first is 0 and the loop stops at i = 2, giving "1 d 2 h".
            if (first < 0) first = i;
            // The short form stops two units below the largest one.
            if (shortForm && i >= first + 2) break;
            if (text.length() > 0) text.append(' ');
            text.append(values[i]).append(space).append(units[i]);
        }
        if (text.length() == 0) {
            // When every shown part is zero the text is "0" in the smallest shown unit, so 45 s
            // without seconds gives "0 min".
            text.append(0).append(space).append(units[last]);
        }
        return text.toString();
    }

    /**
     * The duration as a zero-padded clock: "01:05:09" for a value in seconds, "01:05" for one in
     * minutes (inSeconds false: the day totals of minutes on the start buttons).
     */
    public static String formatDurationPadded(long value, boolean inSeconds) {
        // Minutes are turned into seconds first: 65 gives 3900 s and "01:05"; hours are never
        // split into days, so 1500 minutes gives "25:00".
        long seconds = inSeconds ? value : value * 60;
        // The sign is taken before Math.abs, so -90 seconds gives "-00:01:30".
        String sign = seconds < 0 ? "-" : "";
        seconds = Math.abs(seconds);
        String clock = sign + two(seconds / 3600) + ":" + two(seconds / 60 % 60);
        return inSeconds ? clock + ":" + two(seconds % 60) : clock;
    }

    /**
     * The time from start to end as a clock; splitDays puts whole days in front ("2d 3:05").
     */
    public static String formatElapsed(Date start, Date end, boolean showSeconds, boolean splitDays) {
        // Missing dates give empty text rather than a zero clock.
        if (start == null || end == null) return "";
        long seconds = secondsBetweenRaw(start, end);
        if (splitDays) {
            // The spaced argument has no effect here, because the clock form never reads it.
            return formatDurationFull(seconds, false, showSeconds, false, false);
        }
        // Without splitDays the hours keep counting past 24, so 2 days, 3 hours and 5 minutes
        // shows as "51:05".
        long hours = seconds / 3600;
        String clock = hours + ":" + two(seconds / 60 % 60);
        return showSeconds ? clock + ":" + two(seconds % 60) : clock;
    }

    public static String formatElapsedSpaced(Date start, Date end, boolean withUnits, boolean showSeconds, boolean shortForm) {
        // Both dates must be non-null, because secondsBetweenRaw reads them directly.
        return formatDurationSpaced(secondsBetweenRaw(start, end), withUnits, showSeconds, shortForm);
    }

    public static String formatElapsedAbbreviated(Date start, Date end, boolean withUnits, boolean showSeconds, boolean spaced, boolean shortForm) {
        return formatDurationFull(secondsBetweenRaw(start, end), withUnits, showSeconds, spaced, shortForm);
    }

    private static String two(long value) {
        // Pads only values below 10, so an hour count such as 125 prints in full.
        return value < 10 ? "0" + value : Long.toString(value);
    }
}
