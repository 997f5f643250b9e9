/*
 * Plain mutable holder with public int fields and no logic of its own; the three groupings
 * describe the same span, so a caller reads whichever grouping it shows.
 */
package app.format;

/**
 * An age split in the ways AgeFormatter shows it (filled by AgeFormatter.computeAge).
 */
public class AgeDifference {
    /** Whole calendar years, then the months and days left over after them. */
    public int years;
    public int monthsInYear;
    public int dayRemainder;
    /** All days; the same as whole weeks plus the days left over. */
    public int totalDays;
    public int totalWeeks;
    public int extraDays;
    /** Whole months, then the weeks and days after the last full month. */
    public int totalMonths;
    public int monthWeeks;
    public int monthExtraDays;
}
