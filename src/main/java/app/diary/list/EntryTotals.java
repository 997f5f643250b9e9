/*
 * One data-panel line accumulated in bindSummary, with its summed amount and duration.
 */
package app.diary.list;

public class EntryTotals {
    public String title;
    public double amount;
    public String unit;
    public long duration;
}
