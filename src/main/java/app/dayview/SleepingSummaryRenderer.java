/*
 * Fills a day card's sleeping row from the day's totals and lists the day's records through
 * SummaryRenderer; it returns false for an empty day.
 */
package app.dayview;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.entry.CompositeEntry;
import app.format.DateHelper;
import app.summary.SummationResult;
import app.ui.Plurals;

import fensano.application.nursing.R;

import java.util.List;

/**
 * Sleeping row of a day card: number of sessions, total time and the times of sleeping and
 * crying.
 */
public class SleepingSummaryRenderer {

    public boolean render(Fragment fragment, View rootView, SummationResult summary, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        if (records.isEmpty()) {
            return false;
        }
        // Totals are cast to long, dropping any fraction, and passed on as seconds. The headline
        // shows their sum: for example 3600 sleeping plus 600 crying gives 4200 seconds, formatted
        // as a duration.
        long sleeping = (long) summary.getTotalByName("Sleeping");
        long crying = (long) summary.getTotalByName("Crying");
        ((TextView) rootView.findViewById(R.id.CountView)).setText(Plurals.formatSleeping(records.size()));
        ((TextView) rootView.findViewById(R.id.SumTimeView)).setText(DateHelper.formatDurationSeconds(sleeping + crying, true, false));
        SummaryRenderer.showPart(rootView, R.id.Sum_1, R.string.label_sleeping, sleeping, DateHelper.formatDurationSeconds(sleeping, true, false));
        SummaryRenderer.showPart(rootView, R.id.Sum_2, R.string.label_crying, crying, DateHelper.formatDurationSeconds(crying, true, false));
        new SummaryRenderer().render(records, fragment, rootView, firstRecord, toggleCallback, isSelected, true);
        return true;
    }
}
