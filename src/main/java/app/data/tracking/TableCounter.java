/*
 * Builds SQL WHERE fragments for timed tables and counts table rows. An instance holds the name of
 * the composite reference column (ConnectionRef unless another is given), which beforeCondition
 * uses. The time conditions always use the fixed StartTime and EndTime columns. countRows goes
 * through the registry's shared database.
 */
package app.data.tracking;

import app.format.DateHelper;

import data.DatabaseRegistry;

import java.util.Date;

/**
 * Row counts and the WHERE conditions shared by the timed entry tables (StartTime, EndTime and a
 * composite reference column).
 */
public class TableCounter {
    /** Span of the "recent" window that lists show when they are not limited to today. */
    public static final long RECENT_WINDOW_MILLIS = 24L * 60 * 60 * 1000;

    private final String refColumn;

    public TableCounter() {
        this("ConnectionRef");
    }

    public TableCounter(String refColumn) {
        this.refColumn = refColumn;
    }

    public static int countRows(String table) {
        RowCursor cursor = DatabaseRegistry.getInstance().getDatabase().query("SELECT count(*) AS Count FROM " + table);
        // Returns 0 when the count query yields no row.
        return cursor.moveToNext() ? cursor.getInt("Count") : 0;
    }

    /**
     * The rows of one composite (session).
     */
    public String beforeCondition(long compositeRef) {
        return refColumn + " = " + compositeRef;
    }

    /**
     * The rows that ended within the recent window (a row without end time ends at its start).
     */
    public String afterCondition() {
        // Example: at now = 100,000,000 ms the bound is 100,000,000 − 86,400,000 = 13,600,000, so
        // only rows ending in the last 24 hours pass.
        return "IFNULL(EndTime, StartTime) > " + (new Date().getTime() - RECENT_WINDOW_MILLIS);
    }

    /**
     * The rows that started on the calendar day of the given time.
     */
    public String fromDateCondition(Date day) {
        return dayCondition("StartTime", day);
    }

    /**
     * The rows whose time column lies on the calendar day of the given time.
     */
    public static String dayCondition(String column, Date day) {
        // The range is half-open, from the start of the day up to but not including the start of
        // the next day, so a row exactly at midnight belongs to the new day only.
        return column + " >= " + DateHelper.getInstance().startOfDay(day).getTime() + " AND " + column + " < "
                + DateHelper.getInstance().startOfNextDay(day).getTime();
    }
}
