/*
 * Renders pumping entries in the diary list, with left and right summaries that total duration and
 * amount per breast. buildSummary flattens a single or composite entry into copied items.
 * createPumpingHolder builds the row for a pumping session and, when both breasts are pumped, adds
 * a right-side elapsed time.
 */
package app.diary.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;
import app.entry.PumpingEntry;
import app.format.DateHelper;
import app.icon.IconRenderer;
import app.data.PumpingSession;
import app.tracking.EntryCopier;

public class ViewFactory extends BaseEntryRenderer {
	public ViewFactory(Fragment fragment) {
		super(fragment, EntryCategory.Pumping);
	}

	@Override protected String formatLeftSummary(String s) {
		return resources.getString(R.string.label_left) + "\n" + s;
	}

	@Override protected String formatRightSummary(String s) {
		return resources.getString(R.string.label_right) + "\n" + s;
	}

	@Override protected String formatAmount(double amount) {
		// Amounts in the left and right sums are formatted by PumpingEntry rather than by the base
		// renderer.
		return PumpingEntry.formatAmount(amount);
	}

	@Override protected EntrySummary buildSummary(Entry e, boolean includeStartTime, boolean includeEndTime) {
		if (e instanceof CompositeEntry) {
			CompositeEntry composite = (CompositeEntry) e;
			// A locked composite drops the start time from every copied item, whatever the caller
			// passed.
			if (composite.isLocked()) {
				includeStartTime = false;
			}
		}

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
			PumpingEntry pumping = (PumpingEntry) entries.get(i);
            summary.items.add(EntryCopier.copyPumping(pumping, includeStartTime, includeEndTime));

			// Only Pumping_Left goes to the left totals and any other type goes to the right, so
			// left 300 s with 40 and right 240 s with 30 give left 300 s and 40, right 240 s and
			// 30.
			if (pumping.getType() == EntryType.Pumping_Left) {
				summary.secondsLeft += pumping.getDuration();
				summary.sumLeft += pumping.getAmount();
			} else {
				summary.secondsRight += pumping.getDuration();
				summary.sumRight += pumping.getAmount();
			}
		}

		return summary;
	}

	public EntryViewHolder createPumpingHolder(ViewGroup parent, CompositeEntry e, PumpingSession entry) {
		String leftString = resources.getString(R.string.label_left);
		String rightString = resources.getString(R.string.label_right);
		EntryViewHolder holder;

		if (entry.getBreastType() == EntryType.Pumping_Both) {
			/* Run custom code and add here the second timer text view. */
			holder = super.createGeneralRow(parent, e, leftString, rightString, entry.getLeftStartTime(), EntryType.Pumping_Left, "", "", 0);
			View root = holder.getRootView();

			ImageView icon = (ImageView) root.findViewById(R.id.Icon);
			List<EntryType> types = new ArrayList<>();
			types.add(EntryType.Pumping_Left);
			types.add(EntryType.Pumping_Right);
			IconRenderer.setTypeIcons(true, icon, types);

			TextView rightView = (TextView) root.findViewById(R.id.SumRight);
			Date now = new Date();
			// Elapsed seconds from the right start to the moment the row is built, shown padded
			// under the right label.
			long durationSec = DateHelper.secondsBetweenRaw(entry.getRightStartTime(), now);
			rightView.setText(resources.getString(R.string.label_right) + "\n" + DateHelper.formatDurationPadded(durationSec, true));

                        /* Set the date/time to the earlier of both start times;
			 * either of them may be null. */
			Date rightStart = entry.getRightStartTime();
			Date leftStart = entry.getLeftStartTime();
			// Left is chosen when it is set and the right is null or not before it; for left 10:05
			// and right 10:00 the right is earlier, so 10:00 is shown, and a null left always
			// yields the right value.
			Date earlierStart = (leftStart != null) && (rightStart == null || !rightStart.before(leftStart)) ? leftStart : rightStart;
			TextView timeView = (TextView) root.findViewById(R.id.DateTime);
			timeView.setText(DateHelper.getInstance().formatTime(earlierStart));

		} else {
			/* Fall back to the default row with the start
			 * time of the pumped side. */
			holder = super.createGeneralRow(parent, e, leftString, rightString,
					(entry.getBreastType() == EntryType.Pumping_Left) ?
							entry.getLeftStartTime() : entry.getRightStartTime(),
					entry.getBreastType(), "", "", 0);
		}
		return holder;
	}
}
