/*
 * Accumulates summary output per ChartItem: a running total, the entries that contributed to it,
 * and a keyed series of doubles. It also keeps the registry and the date range of the run that
 * produced it. Processors fill it through addRecord and addKeyedTotals, and readers fetch totals,
 * series and lists of items. Every map is keyed by ChartItem, so lookups depend on that class's
 * equals and hashCode.
 */
package app.summary;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.entry.Entry;

import app.format.DateHelper;

import app.chart.ChartItem;

public class SummationResult {

	Map<ChartItem, Double> totals = new HashMap<>();
	Map<ChartItem, SparseArray<Double>> keyedTotals = new HashMap<>();

    Map<ChartItem, List<Entry>> records = new HashMap<>();

	private final SummaryRegistry registry;
	private Date startDate = null;
	private Date endDate = null;
	
	public SummationResult(final SummaryRegistry registry) {
		this.registry = registry;
	} 
	
	/**
	 * A null chart item is ignored, so an entry with no tracker adds nothing. Otherwise the entry
	 * is appended to the item's list and the amount is added to its sum: adding 30 and then 15
	 * gives a total of 45 with two entries.
	 */
	public void addRecord(final ChartItem chartItem, double addedTotal, Entry entry) {
        if (chartItem == null) {
            return;
        }

        List<Entry> records = null;

        if (this.records.containsKey(chartItem)) {
            records = this.records.get(chartItem);
        } else {
            records = new ArrayList<>();
        }

        records.add(entry);
        this.records.put(chartItem, records);

        double total = 0;

		if(totals.containsKey(chartItem)) {
			total = totals.get(chartItem);
		}

		total += addedTotal;

        totals.put(chartItem, total);
	}

    /**
     * Adds the stored values into the passed array and then stores that array, so the caller's
     * object becomes the stored series. A stored {1:2.0, 5:3.0} merged with {1:4.0} gives {1:6.0,
     * 5:3.0}, and keys found only in the new data keep their values.
     */
    public void addKeyedTotals(final ChartItem chartItem, SparseArray<Double> data) {
        if (keyedTotals.containsKey(chartItem)) {
            final SparseArray<Double> local = keyedTotals.get(chartItem);

            for (int i = 0; i < local.size(); ++i) {
                int key = local.keyAt(i);

                double localAmount = local.get(key, 0.0);
                double newAmount = data.get(key, 0.0);

                double combined = localAmount + newAmount;
                data.put(key, combined);
            }
        }

        keyedTotals.put(chartItem, data);
    }

	/**
	 * Lists the items with series data; getTrackedItems lists the items with totals, and the two
	 * lists can differ.
	 */
	public List<ChartItem> getTrackers() {
		return new ArrayList<>(keyedTotals.keySet());
	}

	public SparseArray<Double> getKeyedTotals(final ChartItem chartItem) {
        return keyedTotals.get(chartItem);
	}

	public Date getEndDate() {
		return endDate;
	}

    public SummaryRegistry getRegistry() {
        return registry;
    }

	public List<ChartItem> getTrackedItems() {
		return new ArrayList<>(totals.keySet());
	}

	public Date getStartDate() {
		return startDate;
	}

    /**
     * An unknown name and an item with nothing added both yield 0.
     */
    public double getTotalByName(final String tracker) {
        ChartItem chartItem = registry.getTracker(tracker);
        if (chartItem == null) {
            return 0.0;
        } else {
            return getTotal(chartItem);
        }
    }

    public double getTotal(final ChartItem chartItem) {
		if(chartItem == null) {
			return 0.0f;
		}
		
		double total = 0.0;
		
		if(totals.containsKey(chartItem)) {
			total = totals.get(chartItem);
		}
		
		return total;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Only the two dates appear in the output; totals and series are left out.
	 */
	@Override
	public String toString() {
		String output = "SummationResult: StartDate=";
		
		output += DateHelper.getInstance().formatDateTime(startDate);
		output += ", EndDate=";
		output += DateHelper.getInstance().formatDateTime(endDate);
		
		return output;
	}
}
