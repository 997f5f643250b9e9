/*
 * Shows every category in one list. The day list is the union of the dates from five category
 * caches, sorted newest first. Each day's entries from all categories are merged and sorted by
 * first time, newest first. Each item then gets one row per category that has content, followed by
 * the whole day's entry list. Binding to Undefined makes the inherited listeners react to changes
 * in any category.
 */
package app.dayview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;

import app.diary.DayEntries;
import app.diary.DiaryDataManager;
import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.format.WidgetUtils;
import app.summary.SummationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SummationAdapter
extends DayAdapter {
    /**
     * This order sets both the row order in a day and which row an entry with sub-entries of
     * several categories goes to.
     */
    private List<EntryCategory> types = Arrays.asList(EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Temperature);

    public SummationAdapter(Fragment fragment) {
        super(fragment, SessionListener.SessionType.All, EntryCategory.Undefined);
    }

    private void addTypeRow(EntryCategory rowId, Date date, SummationResult dayPanels, ViewGroup rootView, List<CompositeEntry> records) {
        ViewGroup rowView = DayViewHolder.createRowView(rootView.getContext(), rowId);
        // Summary rows get no selection, first record or toggle. A row is only added when its
        // renderer reports content.
        if (this.bindRow(rowId, date, rowView, dayPanels, records, false, null, null)) {
            rootView.addView(rowView);
        }
    }

protected List<Date> getDates() {
    if (this.dates == null) {
        List<Date> allDates = new ArrayList<Date>();
        for (EntryCategory entryType : this.types) {
            allDates.addAll(DiaryDataManager.getInstance().getManager(entryType).getCache().getDates());
        }
        // The set removes days that appear in several categories. Date equality compares
        // milliseconds, so the caches must use the same day-start instants.
        Set<Date> uniqueDates = new HashSet<Date>(allDates);
        this.dates = new ArrayList<Date>(uniqueDates);
        // newest day first
        Collections.sort(this.dates, (date1, date2) -> date1.after(date2) ? -1 : 1);
    }
    return this.dates;
}


protected DayEntries getDayRecords(final Date date) {
    if (!recordsByDate.containsKey(date)) {
        List<CompositeEntry> allEntriesForDate = new ArrayList<>();
        for (EntryCategory entryType : types) {
            DayEntries entries = DiaryDataManager.getInstance().getManager(entryType).getCache().getDayData(date);
            if (!entries.isChecked()) {
                // If any category's day data is not checked yet, an unchecked marker is returned
                // and nothing is cached, so the next bind tries again.
                return new DayEntries(false);
            }
            allEntriesForDate.addAll(entries.getEntries());
        }
        // Newest first by first time, matching the day order.
        Collections.sort(allEntriesForDate, (entry1, entry2) -> entry1.getFirstTime().after(entry2.getFirstTime()) ? -1 : 1);
        recordsByDate.put(date, allEntriesForDate);
    }
    return new DayEntries(recordsByDate.get(date));
}


public void onBindViewHolder(DayViewHolder viewHolder, int position) {
    final Date date = getDates().get(position);
    viewHolder.bind(date);
    View dayView = viewHolder.getView();
    WidgetUtils.bindDateView(null, date, dayView, false);
    ViewGroup summationPanel = (ViewGroup) dayView.findViewById(R.id.SummationPanel);
    // Rows from a reused view are removed before this day's rows are added.
    summationPanel.removeAllViews();
    DayEntries dayEntries = getDayRecords(date);
    // Unchecked or empty days keep only the date view and an empty panel.
    if (!dayEntries.isChecked() || dayEntries.getEntries().size() == 0) return;

    List<CompositeEntry> remainingEntries = new ArrayList<>(dayEntries.getEntries());
    SummationResult summary = getSummaryPanel(date);

    for (EntryCategory type : types) {
        // each entry goes to the row of the first listed type it contains
        List<CompositeEntry> typeEntries = new ArrayList<>();
        // The loop runs over a copy because matched entries are removed from remainingEntries
        // inside it. An entry holding Food and Sleeping sub-entries lands in the Food row only.
        for (CompositeEntry entry : new ArrayList<>(remainingEntries)) {
            boolean matchesType = entry.getEntries()
                    .stream()
                    .anyMatch(subEntry -> subEntry.getType().getCategory() == type);
            if (matchesType) {
                typeEntries.add(entry);
                remainingEntries.remove(entry);
            }
        }
        // Called even for an empty list. The renderer's return value then decides whether the row
        // is added.
        addTypeRow(type, date, summary, summationPanel, typeEntries);
    }

    ToggleCallback toggleCallback = () -> toggleDate(date);

    // The full day list is drawn once more below the rows, with no first record, and tied to this
    // day's selection toggle.
    new SummaryRenderer().render(dayEntries.getEntries(), this.fragment, dayView, null, toggleCallback, isSelected(date), false);
}

}
