/*
 * Renders feeding and nursing entries in the diary list. buildSummary copies each nursing or
 * feeding child with EntryCopier into the detail items and adds nursing durations to the left or
 * right seconds. Feeding amounts are summed per unit name, food category and unit index, and other
 * child types are skipped. The side labels put the localised left or right word above the given
 * text.
 */
package app.diary.list;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.FeedingEntry;
import app.entry.NursingEntry;
import app.tracking.EntryCopier;

public class FoodRenderer extends BaseEntryRenderer {
    public FoodRenderer(Fragment fragment) {
        super(fragment, EntryCategory.Food);
    }

    // SUMMARY

    @Override
    protected String formatLeftSummary(String label) {
        // The localised left word goes on its own line above the label text.
        return resources.getString(R.string.label_left) + "\n" + label;
    }

    @Override
    protected String formatRightSummary(String left) {
        return resources.getString(R.string.label_right) + "\n" + left;
    }

    @Override
    protected EntrySummary buildSummary(Entry entry, boolean compact, boolean showDuration) {
        EntrySummary summary = new EntrySummary();

        List<Entry> children;
        if (entry instanceof CompositeEntry) {
            // Composite children are sorted newest first, and a single entry is wrapped in a
            // one-item list.
            children = sortChildren((CompositeEntry) entry);
        } else {
            children = new ArrayList<Entry>();
            children.add(entry);
        }
        summary.entries = children;

        for (int i = 0; i < children.size(); i++) {
            Entry child = children.get(i);

            if (child instanceof NursingEntry) {
                NursingEntry nursingEntry = (NursingEntry) child;
                summary.items.add(EntryCopier.copyNursing(nursingEntry, compact, showDuration));

                // Only Nursing_Left counts as left, and every other nursing type adds to the
                // right. Durations of 300 and 420 seconds on the two sides give secondsLeft 300
                // and secondsRight 420.
                if (nursingEntry.getType() == EntryType.Nursing_Left) {
                    summary.secondsLeft += (nursingEntry.getDuration());
                } else {
                    summary.secondsRight += (nursingEntry.getDuration());
                }
            } else if (child instanceof FeedingEntry) {
                FeedingEntry _child = EntryCopier.copyFeeding((FeedingEntry) child, compact, showDuration);
                summary.items.add(_child);

                String key = _child.getUnitName();
                // Feedings with the same unit name, food category and unit index share one total
                // of their display amounts, so 100 and 50 give 150. The remove before put only
                // replaces the stored sum.
                CategoryKey sumKey = new CategoryKey(key, _child.toFoodCategory(_child.getType()), _child.getUnitIndex());
                Double sum = 0.0;
                if (summary.totals.containsKey(sumKey)) {
                    sum = summary.totals.get(sumKey);
                    summary.totals.remove(sumKey);
                }
                summary.totals.put(sumKey, sum + _child.getDisplayAmount());
            }
        }

        return summary;
    }

}
