/*
 * Drives a RecyclerView list with one item per day for a single entry category, or for all
 * categories when bound to Undefined. The day list comes lazily from the diary cache for the
 * adapter's category. Each day's records, first record and summary are cached in maps on first
 * bind. Diary, entry and selection listeners drop those caches, in whole or per day, and redraw.
 * bindRow picks the renderer for a category. registerListeners must run before the list is used,
 * and unregisterListeners when it is torn down.
 */
package app.dayview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.DiaryDataListener;
import app.diary.DayEntries;
import app.diary.DiaryDataManager;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.format.DateHelper;
import app.format.WidgetUtils;
import app.selection.SelectionListener;
import app.selection.SelectionManager;
import app.summary.SummaryCalculator;
import app.summary.SummationResult;
import app.tracker.CacheListener;
import app.tracker.EntryManager;

import fensano.application.nursing.SessionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DayAdapter
extends RecyclerView.Adapter<DayViewHolder>
implements SelectionListener, DiaryDataListener, CacheListener {
    /**
     * Days toggled by toggleDate. isSelected looks dates up by their start of day, so a stored
     * date only matches if it is itself a day start. Only reset(true) clears the whole set.
     */
    protected final Set<Date> selectedDates = new HashSet<Date>();
    /**
     * Per-day caches filled on demand by getSummaryPanel and getDayRecords. reset empties them,
     * and refreshDates drops single days.
     */
    protected Map<Date, SummationResult> summaryCache = new HashMap<Date, SummationResult>();
    protected Map<Date, List<CompositeEntry>> recordsByDate = new HashMap<Date, List<CompositeEntry>>();
    protected Map<Date, CompositeEntry> firstRecordByDate = new HashMap<Date, CompositeEntry>();
    private final EntryCategory entryType;
    private final SessionListener.SessionType sessionType;
    protected final Fragment fragment;
    /**
     * Null means stale: the next getDates call reloads it from the cache. It starts as an empty
     * list, so getItemCount is 0 until the first reset.
     */
    protected List<Date> dates = new ArrayList<Date>();
    private NursingSummaryRenderer foodRowBinder = new NursingSummaryRenderer();
    private PumpingSummaryRenderer pumpingRowBinder = new PumpingSummaryRenderer();
    private SleepingSummaryRenderer sleepingRowBinder = new SleepingSummaryRenderer();
    private EventSummaryRenderer eventRowBinder = new EventSummaryRenderer();
    private TemperatureSummaryRenderer temperatureRowBinder = new TemperatureSummaryRenderer();

    /**
     * setHasStableIds must be called before the adapter is attached, because RecyclerView rejects
     * the change once observers are registered.
     */
    public DayAdapter(Fragment fragment, SessionListener.SessionType sessionType, EntryCategory entryType) {
        this.entryType = entryType;
        this.sessionType = sessionType;
        this.fragment = fragment;
        this.setHasStableIds(true);
    }

    /**
     * The summary covers one whole day, from its start up to the start of the next day, for the
     * adapter's session type.
     */
    private SummationResult buildSummary(Date time) {
        Date start = DateHelper.getInstance().startOfDay(time);
        Date end = DateHelper.getInstance().startOfNextDay(time);
        return new SummaryCalculator().calculate(start, end, this.sessionType, false);
    }

    /**
     * The time is first moved to its day start, so a 14:30 timestamp finds the item of that day's
     * 00:00.
     */
    private void refreshDate(Date time) {
        int position = this.getDates().indexOf(DateHelper.getInstance().startOfDay(time));
        this.notifyItemChanged(position);
    }

    /**
     * An entry whose last time falls on a later day redraws both days. Entries with no last time
     * only redraw their first day.
     */
    private void refreshForRecord(Entry entry) {
        this.refreshDate(entry.getFirstTime());
        if (entry.getLastTime() != null) {
            this.refreshDate(entry.getLastTime());
        }
    }

    /**
     * A null date list reloads everything but keeps the selection, because reset gets false.
     * Otherwise only the listed days are invalidated. An adapter bound to Food ignores a Sleeping
     * update and also one with a null type.
     */
    @Override
        public void onDataLoaded(EntryCategory entryType, List<Date> dates ) {
        // an adapter bound to a single type ignores changes of other types
        if (this.entryType != EntryCategory.Undefined && (entryType == null || this.entryType != entryType)) {
            return;
        }
        if (dates == null) {
            this.reset(false);
        } else {
            this.refreshDates(dates);
        }
    }

    /**
     * Selecting or deselecting an entry redraws the day rows it touches.
     */
    @Override
    public void onSelected(Entry record) {
        this.refreshForRecord(record);
    }

    @Override
    public void onDeselected(Entry record) {
        this.refreshForRecord(record);
    }

    /**
     * Returns the renderer's answer on whether the row has something to show. Any category not
     * listed, Undefined included, renders nothing and returns false. The Temperature renderer gets
     * the date instead of the summary.
     */
    public boolean bindRow(EntryCategory rowNumber, Date date, ViewGroup rootView, SummationResult summary, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        if (rowNumber == EntryCategory.Food) {
            return this.foodRowBinder.render(this.fragment, rootView, summary, records, isSelected, firstRecord, toggleCallback);
        }
        if (rowNumber == EntryCategory.Pumping) {
            return this.pumpingRowBinder.render(this.fragment, rootView, summary, records, isSelected, firstRecord, toggleCallback);
        }
        if (rowNumber == EntryCategory.Sleeping) {
            return this.sleepingRowBinder.render(this.fragment, rootView, summary, records, isSelected, firstRecord, toggleCallback);
        }
        if (rowNumber == EntryCategory.Event) {
            return this.eventRowBinder.render(this.fragment, rootView, summary, records, isSelected, firstRecord, toggleCallback);
        }
        if (rowNumber == EntryCategory.Temperature) {
            return this.temperatureRowBinder.render(this.fragment, date, rootView, records, isSelected, firstRecord, toggleCallback);
        }
        return false;
    }

    /**
     * The id is not used: any change in the bound category, or in any category when bound to
     * Undefined, drops all cached days.
     */
    @Override
    public void onEntriesChanged(long id, EntryCategory entryType) {
        if (this.entryType != EntryCategory.Undefined && this.entryType != entryType) {
            return;
        }
        this.reset(false);
    }

    @Override
    public void onRefresh() {
        this.reset(false);
    }

    /**
     * Flips the day's membership in the selection, then redraws only that day's item.
     */
    protected void toggleDate(Date date) {
        if (this.selectedDates.contains(date)) {
            this.selectedDates.remove(date);
        } else {
            this.selectedDates.add(date);
        }
        int position = this.getDates().indexOf(date);
        this.notifyItemChanged(position);
    }

    public int getItemCount() {
        return this.getDates().size();
    }

    /**
     * Ids are the positions themselves.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reloads the day list after reset has set it to null.
     */
    protected List<Date> getDates() {
        if (this.dates == null) {
            this.dates = DiaryDataManager.getInstance().getManager(this.entryType).getCache().getDates();
        }
        return this.dates;
    }

    /**
     * The first call for a day loads both its entry list and its single entry into the two maps.
     * Later calls reuse them and wrap the list in a new DayEntries.
     */
    protected DayEntries getDayRecords(Date date) {
        if (!this.recordsByDate.containsKey(date)) {
            List<CompositeEntry> entries = DiaryDataManager.getInstance().getManager(this.entryType).getCache().getDayEntries(date);
            this.recordsByDate.put(date, entries);
            this.firstRecordByDate.put(date, DiaryDataManager.getInstance().getManager(this.entryType).getCache().getSingleEntry(date));
        }
        return new DayEntries(this.recordsByDate.get(date));
    }

    /**
     * Each day's summary is built once and then reused until reset or refreshDates removes it.
     */
    protected SummationResult getSummaryPanel(Date date) {
        if (!this.summaryCache.containsKey(date)) {
            SummationResult summaryPanel = this.buildSummary(date);
            this.summaryCache.put(date, summaryPanel);
        }
        return this.summaryCache.get(date);
    }

    /**
     * Detaches from the same three sources that registerListeners attaches to.
     */
    public void unregisterListeners() {
        SelectionManager.getInstance().clearCallback(this);
        DiaryDataManager.getInstance().removeListener(this);
        EntryManager.getInstance().removeListener(this);
    }

    protected boolean isSelected(Date date) {
        return this.selectedDates.contains(DateHelper.getInstance().startOfDay(date));
    }

    /**
     * The toggle callback captures this item's date, so a tap inside the row toggles that day.
     * bindRow's return value is not used here.
     */
    public void onBindViewHolder(DayViewHolder viewHolder, int position) {
        final Date date = this.getDates().get(position);
        viewHolder.bind(date);
        ViewGroup rootView = viewHolder.getView();
        WidgetUtils.bindDateView(null, date, rootView, false);
        ToggleCallback toggleCallback = new ToggleCallback(){

            @Override
            public void onToggle() {
                DayAdapter.this.toggleDate(date);
            }
        };
        this.bindRow(this.entryType, date, rootView, this.getSummaryPanel(date), this.getDayRecords(date).getEntries(), this.isSelected(date), this.firstRecordByDate.get(date), toggleCallback);
    }

    /**
     * The second argument is RecyclerView's view type. Every view is built for the adapter's
     * category regardless of it.
     */
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = DayViewHolder.createView(viewGroup, this.entryType);
        return new DayViewHolder(itemView, this.entryType);
    }

    /**
     * Clears any earlier selection before taking over the selection callback. syncAll runs after
     * the listeners are added so its results reach this adapter. reset then forces the day list to
     * reload.
     */
    public void registerListeners() {
        SelectionManager.getInstance().clearSelection();
        SelectionManager.getInstance().setCallback(this);
        DiaryDataManager.getInstance().addListener(this);
        EntryManager.getInstance().addListener(this);
        DiaryDataManager.getInstance().syncAll();
        this.reset(false);
    }

    /**
     * Nothing is bound while the day list is null, so there is nothing to invalidate. Each listed
     * day loses its summary and records and has its item redrawn.
     */
    protected void refreshDates(List<Date> dates) {
        if (this.dates == null) {
            return;
        }
        for (Date date : dates) {
            if (this.summaryCache != null) {
                this.summaryCache.remove(date);
            }
            if (this.recordsByDate != null) {
                this.recordsByDate.remove(date);
            }
            int position = this.dates.indexOf(date);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Passing true also clears the selection. Every call in this adapter passes false, so the
     * selection survives reloads.
     */
    public void reset(boolean refreshData) {
        this.dates = null;
        this.summaryCache.clear();
        this.recordsByDate.clear();
        if (refreshData) {
            this.selectedDates.clear();
        }
        this.notifyDataSetChanged();
    }
}
