/*
 * Shared by the per-kind day renderers. showPart fills one labelled total. render wires the card's
 * tap to the toggle callback and, for a selected day, rebuilds the entry list with one row per
 * record. Each row's renderer is chosen from the entry's category, and each row is handed the
 * record that follows it.
 */
package app.dayview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.diary.list.BaseEntryRenderer;
import app.diary.list.EventRenderer;
import app.diary.list.FoodRenderer;
import app.diary.list.SleepingRowBuilder;
import app.diary.list.TemperatureRowBuilder;
import app.diary.list.ViewFactory;
import app.entry.CompositeEntry;
import app.entry.EntryCategory;

import fensano.application.nursing.R;

import java.util.List;

/**
 * The entry part of a day card: a tap on the card toggles the day, and a selected day lists its
 * entries with the diary's rows.
 */
public class SummaryRenderer {

    /**
     * Food, and any category not listed here, falls to FoodRenderer.
     */
    private static BaseEntryRenderer rendererFor(Fragment fragment, EntryCategory category) {
        switch (category) {
            case Sleeping:
                return new SleepingRowBuilder(fragment);
            case Pumping:
                return new ViewFactory(fragment);
            case Event:
                return new EventRenderer(fragment);
            case Temperature:
                return new TemperatureRowBuilder(fragment);
            default:
                return new FoodRenderer(fragment);
        }
    }

    /**
     * One part of a day card's total as "label\nformatted", hidden (keeping its space) when the
     * value is not above zero.
     */
    static void showPart(View rootView, int viewId, int labelId, double value, String formatted) {
        TextView view = (TextView) rootView.findViewById(viewId);
        // INVISIBLE keeps the slot's space, so the other parts stay in place; zero and negative
        // values are hidden.
        if (value > 0) {
            view.setText(rootView.getResources().getString(labelId) + "\n" + formatted);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * previous is the day's preceding entry (for the difference of the last row) or null;
     * showDuration adds the durations to the rows.
     */
    public void render(List<CompositeEntry> records, Fragment fragment, View rootView, CompositeEntry previous,
                       final ToggleCallback toggleCallback, boolean isSelected, boolean showDuration) {
        if (toggleCallback != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCallback.onToggle();
                }
            });
        }
        ViewGroup entryList = (ViewGroup) rootView.findViewById(R.id.EntryList);
        // Without an entry list view or a callback nothing is listed, so a card rendered without a
        // callback shows only its totals.
        if (entryList == null || toggleCallback == null) {
            return;
        }
        // Clears rows left from an earlier render of the same view before rebuilding.
        entryList.removeAllViews();
        entryList.setVisibility(isSelected && !records.isEmpty() ? View.VISIBLE : View.GONE);
        if (!isSelected) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            CompositeEntry entry = records.get(i);
            // Each row gets the record after it, and the last row gets previous. Example: with
            // three records, row 0 gets record 1, row 1 gets record 2 and row 2 gets previous.
            CompositeEntry next = i + 1 < records.size() ? records.get(i + 1) : previous;
            BaseEntryRenderer renderer = rendererFor(fragment, entry.getType().getCategory());
            entryList.addView(renderer.createOuterRow(entryList, entry, next, null, false, i == 0, i == records.size() - 1, false, showDuration).getRootView());
        }
    }
}
