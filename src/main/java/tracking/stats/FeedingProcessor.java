package tracking.stats;

import android.util.SparseArray;

import app.chart.FoodDurationItem;
import app.chart.FoodGroup;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.summary.SummationResult;
import app.summary.SummaryRegistry;

/**
 * Routes a feeding entry to the right totals trackers based on its
 * {@link EntryType} (Food gets a per-unit-name FoodGroup + FoodDuration,
 * others map to their dedicated Mothermilk/Water/Formula duration +
 * amount trackers) and emits a per-slot distribution for the four
 * amount-style trackers. FoodGroup has no fixed key — it uses a
 * {@code FoodFood_<unit>_Amount} key per food name.
 */
public class FeedingProcessor extends ActivityProcessor {

    public FeedingProcessor(SummaryRegistry provider) {
        super(provider);
    }

    @Override
    protected void collectSeries(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof FeedingEntry)) return;
        FeedingEntry entry = (FeedingEntry) rawEntry;
        // A zero or negative amount is skipped; normalising it would give no series or negative
        // slots.
        if (entry.getAmount() <= 0) return;

        // The slots are scaled to the amount, so they add up to the entry's amount rather than to
        // minutes.
        SparseArray<Double> dist = HourlyDistribution.normalizedDistribution(entry, entry.getAmount());
        EntryType t = entry.getType();
        if (t == EntryType.Feeding_Mothermilk) {
            result.addKeyedTotals(provider.getTracker("MothermilkAmount"), dist);
        } else if (t == EntryType.Feeding_Water) {
            result.addKeyedTotals(provider.getTracker("WaterAmount"), dist);
        } else if (t == EntryType.Feeding_Formula) {
            result.addKeyedTotals(provider.getTracker("FormulaAmount"), dist);
        } else if (t == EntryType.Feeding_Food) {
            // Food trackers are keyed per food name and built on the fly.
            String unitName = entry.getUnitName();
            // Spaces, underscores, newlines and tabs in the unit name become dots, so the name
            // cannot break the underscore-separated key.
            String key = EventKeys.buildKey(EventKeys.foodPrefix, unitName, EventKeys.amountSuffix);
            FoodGroup chartItem = new FoodGroup(key, unitName,
                    provider.colorFor(EventKeys.buildKeyPrefix(EventKeys.foodPrefix, unitName)));
            result.addKeyedTotals(chartItem, dist);
        }
    }

    @Override
    protected void collectTotals(SummationResult result, Entry rawEntry) {
        if (!(rawEntry instanceof FeedingEntry)) return;
        FeedingEntry entry = (FeedingEntry) rawEntry;
        // Types not named here add nothing to the totals.
        switch (entry.getType()) {
            case Feeding_Food: {
                // Food trackers are keyed per food name and built on the fly.
                String unitName = entry.getUnitName();
                String aKey = EventKeys.buildKey(EventKeys.foodPrefix, unitName, EventKeys.amountSuffix);
                FoodGroup amountTracker = new FoodGroup(aKey, unitName,
                        provider.colorFor(EventKeys.buildKeyPrefix(EventKeys.foodPrefix, unitName)));
                // A new FoodGroup is built for every entry; the result is expected to merge
                // records that share a key.
                result.addRecord(amountTracker, entry.getAmount(), entry);

                String dKey = EventKeys.buildKey(EventKeys.foodPrefix, unitName, EventKeys.durationSuffix);
                FoodDurationItem durationTracker = new FoodDurationItem(dKey, unitName);
                result.addRecord(durationTracker, entry.getDuration(), entry);
                break;
            }
            case Feeding_Mothermilk:
                result.addRecord(provider.getTracker("MothermilkDuration"), entry.getDuration(), entry);
                result.addRecord(provider.getTracker("MothermilkAmount"), entry.getAmount(), entry);
                break;
            case Feeding_Water:
                result.addRecord(provider.getTracker("WaterDuration"), entry.getDuration(), entry);
                result.addRecord(provider.getTracker("WaterAmount"), entry.getAmount(), entry);
                break;
            case Feeding_Formula:
                result.addRecord(provider.getTracker("FormulaDuration"), entry.getDuration(), entry);
                result.addRecord(provider.getTracker("FormulaAmount"), entry.getAmount(), entry);
                break;
        }
    }
}
