/*
 * Result of buildSummary that bindEntry reads: ordered children, detail items, per-side seconds
 * and amounts, and totals per CategoryKey.
 */
package app.diary.list;

import app.entry.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrySummary {
    public List<Entry> entries;
    public List<Entry> items = new ArrayList<Entry>();
    public int secondsRight = 0;
    public int secondsLeft = 0;
    public double sumLeft = 0;
    public double sumRight = 0;
    public Map<CategoryKey, Double> totals = new HashMap<CategoryKey, Double>();
}
