/*
 * Static helpers for text stored with doubled single quotes, and for listing the distinct local
 * days that hold a profile's entries. The day list is read through the shared MainDatabase.
 */
package data;

import app.data.tracking.RowCursor;
import app.format.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helpers of the entry tables: stored text and the days that hold entries.
 */
public class DayUtils {

    /**
     * Text as it is stored: single quotes doubled. unescape gives the text back.
     */
    public static String escape(String text) {
        // Example: a'b becomes a''b, and unescape turns it back into a'b. null passes through both
        // methods unchanged.
        return text == null ? null : text.replace("'", "''");
    }

    public static String unescape(String text) {
        return text == null ? null : text.replace("''", "'");
    }

    /**
     * The local days (at midnight) on which entries of the profile start in the given table,
     * newest first.
     */
    public static List<Date> getEntryDays(long profileId, String table) {
        return getEntryDays(profileId, table, "StartTime");
    }

    /**
     * The same by another time column.
     */
    public static List<Date> getEntryDays(long profileId, String table, String timeColumn) {
        // The time column holds epoch milliseconds, read with getLong below. The profile id goes
        // in as a bound argument.
        RowCursor cursor = DatabaseRegistry.getInstance().getDatabase().queryWithArgs(
                "SELECT " + timeColumn + " FROM " + table + " WHERE ProfileRef = ? ORDER BY " + timeColumn + " DESC",
                new String[]{Long.toString(profileId)});
        List<Date> days = new ArrayList<>();
        while (cursor.moveToNext()) {
            Date day = DateHelper.getInstance().startOfDay(new Date(cursor.getLong(timeColumn)));
            // Rows come newest first, so entries of one day are adjacent and comparing with the
            // last added day removes duplicates. For example, entries at 21:00 and 09:00 on the
            // same day add that day once.
            if (days.isEmpty() || !days.get(days.size() - 1).equals(day)) {
                days.add(day);
            }
        }
        return days;
    }
}
