/*
 * Merges entries of every category enabled in settings into one list, newest first, and puts rows
 * for running sessions on top. reload gathers entries from each DataHub handler and sorts them. It
 * then inserts a RunningEntry for each current food, pumping and sleeping session, recording in
 * countsByType how far each running row sits from the top and in latestByType which RunningEntry
 * stands for each category. createRow picks the renderer from the entry's type, or for running
 * rows from the session's class. getTypeCount and getLatest read the maps that reload fills, and
 * the updating flag hides counts mid-rebuild.
 */
package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.FoodEntry;
import app.data.PumpingSession;
import app.data.SessionEntry;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryKey;
import app.entry.EntryType;
import app.entry.EntryViewHolder;
import app.entry.RunningEntry;

import app.format.WidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.diary.list.EventRenderer;
import app.diary.list.FoodRenderer;
import app.diary.list.SleepingRowBuilder;
import app.diary.list.TemperatureRowBuilder;
import app.diary.list.ViewFactory;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.ProfileState;

import app.ui.ThemeColors;

public class MixedListAdapter extends ListPresenter {
    /**
     * One renderer per category, each bound to the fragment given to the constructor.
     */
    private FoodRenderer foodRows = null;
    private SleepingRowBuilder sleepingRows = null;
    private ViewFactory pumpingRows = null;
    private EventRenderer eventRows = null;
    private TemperatureRowBuilder temperatureRows = null;
    /**
     * Maps a category to the list index of its running row; filled only by reload.
     */
    private Map<EntryCategory, Integer> countsByType
            = new HashMap<>();
    /**
     * True while reload rebuilds the maps, so getTypeCount answers -1 instead of a half-built
     * count.
     */
    private boolean updating = false;
    /**
     * Holds the RunningEntry inserted for each category in the last reload.
     */
    private Map<EntryCategory, RunningEntry> latestByType = new HashMap<>();

    public MixedListAdapter(Fragment fragment) {
        super();
        foodRows = new FoodRenderer(fragment);
        sleepingRows = new SleepingRowBuilder(fragment);
        pumpingRows = new ViewFactory(fragment);
        eventRows = new EventRenderer(fragment);
        temperatureRows = new TemperatureRowBuilder(fragment);
    }

    @Override
    public EntryViewHolder createRow(int currentPosition, ViewGroup parent) {
        Entry item = items.get(currentPosition);
        // isTop and isBottom tell the renderers whether the row is the first or last of the whole
        // list.
        boolean isTop = currentPosition == 0;
        boolean isBottom = currentPosition == (items.size() - 1);
        if (item instanceof CompositeEntry) {
            CompositeEntry composite = (CompositeEntry) item;
            // Compares with the row above; position 0 passes null as the previous entry.
            boolean isDifferentDate = !WidgetUtils.isSameDay(composite,
                    currentPosition > 0 ? items.get(currentPosition - 1) : null);
            // Food, sleeping and pumping rows are chosen by exact type, events and temperatures by
            // category.
            if (composite.getType() == EntryType.CompositeFood) {
                return foodRows.createOuterRow(
                        parent,
                        composite,
                        null,
                        null,
                        useLabels,
                        isTop, isBottom,
                        isDifferentDate,
                        !composite.isLocked()
                );
            } else if (composite.getType() == EntryType.CompositeSleeping) {
                return sleepingRows.createOuterRow(
                        parent,
                        composite,
                        null,
                        null,
                        useLabels,
                        isTop, isBottom,
                        isDifferentDate,
                        !composite.isLocked()
                );
            } else if (composite.getType() == EntryType.CompositePumping) {
                return pumpingRows.createOuterRow(
                        parent,
                        composite,
                        null, null,
                        useLabels,
                        isTop, isBottom,
                        isDifferentDate, !composite.isLocked()
                );
            } else if (composite.getType().getCategory() == EntryCategory.Event) {
                return eventRows.createOuterRow(parent,
                        composite,
                        null,
                        null, useLabels,
                        isTop,
                        isBottom,
                        isDifferentDate,
                        !composite.isLocked());
            } else if (composite.getType().getCategory() == EntryCategory.Temperature) {
                return temperatureRows.createOuterRow(parent,
                        composite,
                        null,
                        null, useLabels,
                        isTop,
                        isBottom,
                        isDifferentDate,
                        !composite.isLocked());
            } else if (composite.getType() == EntryType.CompositeRunning) {
                // Running rows are built from the underlying session rather than the composite,
                // with a renderer chosen by the session's class: pumping, food, or anything else
                // as sleeping.
                RunningEntry runningEntry = (RunningEntry) composite;
                SessionEntry session = runningEntry.getSession();
                EntryViewHolder result
                        = null;
                if (session instanceof PumpingSession) {
                    PumpingSession entry = (PumpingSession) session;
                    result = pumpingRows.createPumpingHolder(parent, null, entry);
                } else if (session instanceof FoodEntry) {
                    FoodEntry entry = (FoodEntry) session;
                    result = foodRows.createGeneralRow(
                            parent, null,
                            resources.getString(R.string.label_left),
                            resources.getString(R.string.label_right),
                            entry.getTime(), entry.getBreastType(), entry.getUnit(), entry.getName(), entry.getAmount());
                } else if (session instanceof FoodEntry) {
                    FoodEntry entry = (FoodEntry) session;
                    result = foodRows.createGeneralRow(parent, null,
                            resources.getString(R.string.label_left),
                            resources.getString(R.string.label_right),
                            entry.getTime(),
                            entry.getBreastType(),
                            entry.getUnit(),
                            entry.getName(),
                            entry.getAmount());
                } else {
                    // The fallback row passes an empty unit and name and a 0.0 amount, with the
                    // sleeping and crying labels in place of left and right.
                    result = sleepingRows.createGeneralRow(parent,
                            null,
                            resources.getString(R.string.label_sleeping),
                            resources.getString(R.string.label_crying),
                            session.getTime(), session.getBreastType(), "", "", 0.0);
                }
                // The dim divider colour sets running rows apart from finished entries.
                result.getRootView().setBackgroundColor(ThemeColors.getInstance().getDimDividerColor());
                return result;
            }
        }

        // Reached when an item matches none of the branches above.
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    synchronized public void reload() {
        super.reload();
        updating = true;
        // Selection is captured before items is cleared so it can be restored after the rebuild.
        Set<EntryKey> ids = collectSelection();
        items.clear();
        useLabels = AppSettings.getInstance().getBoolean(AppSettings.PREF_USE_LABELS);
        // Each category contributes entries only when its Show setting is on; with all off, only
        // running rows remain.
        if (AppSettings.getInstance().getBoolean("ShowNursing")) {
            ProfileState state = DataHub.getInstance().getHandler(EntryCategory.Food).getResultMap(babyId);
            items.addAll(state.getEntries());
        }
        if (AppSettings.getInstance().getBoolean("ShowSleeping")) {
            ProfileState state = DataHub.getInstance().getHandler(EntryCategory.Sleeping).getResultMap(babyId);
            items.addAll(state.getEntries());
        }
        if (AppSettings.getInstance().getBoolean("ShowPumping")) {
            ProfileState state = DataHub.getInstance().getHandler(EntryCategory.Pumping).getResultMap(babyId);
            items.addAll(state.getEntries());
        }
        if (AppSettings.getInstance().getBoolean("ShowEvent")) {
            ProfileState state = DataHub.getInstance().getHandler(EntryCategory.Event).getResultMap(babyId);
            items.addAll(state.getEntries());
        }
        if (AppSettings.getInstance().getBoolean("ShowTemperature")) {
            ProfileState state = DataHub.getInstance().getHandler(EntryCategory.Temperature).getResultMap(babyId);
            items.addAll(state.getEntries());
        }

        // Descending by first time: when rhs is later, 1 puts lhs after it. Entries at 10:00 and
        // 09:00 sort as 10:00, 09:00.
        Collections.sort(items, new Comparator<Entry>() {
            @Override
            public int compare(Entry lhs, Entry rhs) {
                if (rhs.getFirstTime().after(lhs.getFirstTime()))
                    return 1;
                else if (rhs.getFirstTime().before(lhs.getFirstTime()))
                    return -1;
                else
                    return 0;
            }
        });
        List<SessionEntry> latestEntries = new ArrayList<>();
        countsByType.clear();
        // Food and sleeping sessions count as running only when not paused; a pumping session is
        // added whenever the handler returns one.
        SessionEntry latestFood = DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(babyId);
        if (latestFood != null && !latestFood.isPaused()) {
            latestEntries.add(latestFood);
            // setMainType tags the session with its category, which the loop below uses as the map
            // key.
            latestFood.setMainType(EntryCategory.Food);
        }
        PumpingSession latestPumping = (PumpingSession) DataHub.getInstance().getHandler(EntryCategory.Pumping).getEntry(babyId);
        if (latestPumping != null) {
            latestEntries.add(latestPumping);
            latestPumping.setMainType(EntryCategory.Pumping);
        }
        SessionEntry latestSleeping = DataHub.getInstance().getHandler(EntryCategory.Sleeping).getEntry(babyId);
        if (latestSleeping != null && !latestSleeping.isPaused()) {
            latestEntries.add(latestSleeping);
            latestSleeping.setMainType(EntryCategory.Sleeping);
        }
        // Sorted oldest first, because the loop below inserts each one at index 0, leaving the
        // newest running row on top.
        Collections.sort(latestEntries, new Comparator<SessionEntry>() {
            private Date timeOf(SessionEntry entry) {
                if (entry instanceof PumpingSession) {
                    final PumpingSession pump = (PumpingSession) entry;

                    // A pumping session starts at the earlier of its left and right start times,
                    // or at the one that is set.
                    if (pump.getLeftStartTime() == null)
                        return pump.getRightStartTime();
                    if (pump.getRightStartTime() == null)
                        return pump.getLeftStartTime();
                    if (pump.getRightStartTime().before(pump.getLeftStartTime()))
                        return pump.getRightStartTime();
                    else
                        return pump.getLeftStartTime();
                }

                return entry.getTime();
            }

            @Override
            public int compare(SessionEntry lhs, SessionEntry rhs) {
                final Date firstTime = timeOf(lhs);
                final Date secondTime = timeOf(rhs);
                return firstTime.before(secondTime)
                        ? -1
                        : firstTime.after(secondTime)
                        ? 1
                        : 0;
            }
        });
        countsByType.clear();
        latestByType.clear();
        // Each insert at 0 pushes earlier running rows down by one, so their counts are
        // incremented and the new type's count is 0. With sleeping at 09:00 and food at 10:00,
        // sleeping gets 0; then food is inserted, sleeping becomes 1 and food 0, matching their
        // list indexes.
        for (SessionEntry entry : latestEntries) {
            RunningEntry session = new RunningEntry(entry);
            items.add(0, session);
            for (EntryCategory type : countsByType.keySet())
                countsByType.put(type, countsByType.get(type) + 1);
            countsByType.put(entry.getMainType(), 0);
            latestByType.put(entry.getMainType(), session);
        }
        // Runs over the final list, running rows included.
        restoreSelection(ids, items);
        // Counts become visible again before the views are told to refresh.
        updating = false;
        notifyDataSetChanged();
    }

    public int getTypeCount(EntryCategory type) {
        // Returns -1 during a reload or when the category has no running row. Otherwise it returns
        // the row's index from the top, e.g. 1 for sleeping in the example above.
        if (updating || countsByType == null || !countsByType.containsKey(type))
            return -1;
        else
            return countsByType.get(type);
    }

    public RunningEntry getLatest(EntryCategory type) {
        // Returns null for a category with no running row in the last reload.
        if (!latestByType.containsKey(type))
            return null;
        else
            return latestByType.get(type);
    }
}
