/*
 * Fills a day card's pumping row from a day summary and then lists the day's records through
 * SummaryRenderer. Totals are looked up by name in the SummationResult and shown in the user's
 * volume unit. The left and right totals are hidden when they are zero.
 */
package app.dayview;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.entry.CompositeEntry;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.summary.SummationResult;
import app.ui.Plurals;

import fensano.application.nursing.R;

import java.util.List;

/**
 * Pumping row of a day card: number of sessions, total amount and the amount of each side.
 */
public class PumpingSummaryRenderer {

    /**
     * Converts the amount in milliliters to the chosen volume unit and formats it with one decimal
     * and the short unit name.
     */
    private static String formatAmount(double ml) {
        UnitConverter units = UnitConverter.getInstance();
        return FormatUtils.getOneDecimalFormat().format(units.toVolumeUnitOrNull(ml)) + " " + units.getVolumeUnitShort();
    }

    public boolean render(Fragment fragment, View rootView, SummationResult summary, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        // Returns false without touching any view when the day has no pumping records.
        if (records.isEmpty()) {
            return false;
        }
        ((TextView) rootView.findViewById(R.id.CountView)).setText(Plurals.formatPumping(records.size()));
        ((TextView) rootView.findViewById(R.id.SumTimeView)).setText(formatAmount(summary.getTotalByName("PumpingAmount")));
        double left = summary.getTotalByName("PumpingLeftAmount");
        double right = summary.getTotalByName("PumpingRightAmount");
        SummaryRenderer.showPart(rootView, R.id.Sum_1, R.string.label_left, left, formatAmount(left));
        SummaryRenderer.showPart(rootView, R.id.Sum_2, R.string.label_right, right, formatAmount(right));
        // The final true turns on durations in the listed rows.
        new SummaryRenderer().render(records, fragment, rootView, firstRecord, toggleCallback, isSelected, true);
        return true;
    }
}
