/*
 * Renders sleeping entries in the diary list, splitting a group's time into a left sum labelled
 * sleeping and a right sum labelled crying. buildSummary flattens a single or composite entry into
 * copied items and totals. bindDiffDivider then adds a left-side gap to the next sleep that
 * findNextSleep finds.
 */
package app.diary.list;

import android.view.View;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.SleepingEntry;
import app.tracking.EntryCopier;

public class SleepingRowBuilder extends BaseEntryRenderer {
	public SleepingRowBuilder(Fragment fragment) {
		super(fragment, EntryCategory.Sleeping);
	}

	@Override protected void bindDiffDivider(EntrySummary summary, Entry prevEntry, View view, int index) {
		super.bindDiffDivider(summary, prevEntry, view, index);
		Entry nextEntry = findNextSleep(summary.items, prevEntry, index);
		// The third entry argument is null; the two flags are whether index is 0 and whether it
		// equals the item count.
		bindDiffSide(view, prevEntry, nextEntry, null, (index == 0), (index == summary.items.size()), R.id.DiffViewSumLeft);
	}

	@Override protected String formatLeftSummary(String s) {
		return resources.getString(R.string.label_sleeping) + "\n" + s;
	}

	@Override protected String formatRightSummary(String s) {
		return resources.getString(R.string.label_crying) + "\n" + s;
	}

	@Override protected EntrySummary buildSummary(Entry e, boolean includeStartTime, boolean includeEndTime) {
		EntrySummary summary = new EntrySummary();

		List<Entry> entries;
		if (e instanceof CompositeEntry) {
			entries = sortChildren((CompositeEntry) e);
		} else {
			entries = new ArrayList<Entry>();
			entries.add(e);
		}
		summary.entries = entries;

		for (int i = 0; i < entries.size(); i++) {
			// Every child must be a SleepingEntry, or the cast throws ClassCastException.
			SleepingEntry sleepingEntry = (SleepingEntry) entries.get(i);
			summary.items.add(EntryCopier.copySleeping(sleepingEntry, includeStartTime, includeEndTime));

			// Only EntryType.Sleeping adds to the left seconds and any other type goes to the
			// right, so children of 600 s sleeping and 120 s of another type give 600 and 120.
			if (sleepingEntry.getType() == EntryType.Sleeping) {
				summary.secondsLeft += sleepingEntry.getDuration();
			} else {
				summary.secondsRight += sleepingEntry.getDuration();
			}
		}

		return summary;
	}

	/* Finds the next sleeping or running entry after index. */
	public Entry findNextSleep(List<Entry> items, Entry prevEntry, int index) {
		Entry nextEntry = null;
		/* Only searched when prevEntry itself is a sleeping or running
		 * entry; entries of other types are skipped. */
		if (prevEntry.hasType(EntryType.Sleeping) || (prevEntry.getType() == EntryType.CompositeRunning)) {
			for (int i = index + 1; i < items.size(); i++) {
				nextEntry = items.get(i);
				if (nextEntry.hasType(EntryType.Sleeping) || (nextEntry.getType() == EntryType.CompositeRunning)) {
					break;
				}
				// The reset makes the method return null when no later item matches; for [sleep,
				// other, sleep] with index 0, item 1 is reset and item 2 is returned.
				nextEntry = null;
			}
		}
		return nextEntry;
	}
}
