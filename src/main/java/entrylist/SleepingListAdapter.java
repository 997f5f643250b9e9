/*
 * Lists sleeping entries for the current profile, with a running-session row pinned at the top
 * while a session is active and not paused. reload rebuilds items in place from the sleeping
 * handler's state and carries selection over. createRow passes sleeping and crying as the two
 * labels and EntryType.Sleeping to WidgetUtils.createItemView.
 */
package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.SessionEntry;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryKey;
import app.entry.EntryType;
import app.entry.EntryViewHolder;
import app.entry.RunningEntry;

import app.format.WidgetUtils;

import java.util.Set;

import app.diary.list.SleepingRowBuilder;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.ProfileState;
import app.tracking.SleepingHandler;

public class SleepingListAdapter extends ListPresenter {

    private final SleepingHandler sleepingSource
            = (SleepingHandler) DataHub
            .getInstance().getHandler(EntryCategory.Sleeping);
    private SleepingRowBuilder sleepingRow = null;
    private CompositeEntry lastItem = null;

    public SleepingListAdapter(Fragment fragment) {
        super();
        sleepingRow = new SleepingRowBuilder(fragment);
    }

    @Override
    public EntryViewHolder createRow(int currentPosition, ViewGroup parent) {
        return WidgetUtils.createItemView(
                sleepingRow,
                items,
                lastItem,
                currentPosition,
                parent,
                useLabels,
                resources.getString(R.string.label_sleeping),
                resources.getString(R.string.label_crying),
                EntryType.Sleeping,
                true, true, true);
    }

    @Override
    synchronized public void reload() {
        super.reload();
        useLabels = AppSettings.getInstance().getBoolean(AppSettings.PREF_USE_LABELS);
        ProfileState state = sleepingSource.getResultMap(babyId);
        // Must run before items.clear(), since it reads the primary flags of the current rows.
        Set<EntryKey> ids = collectSelection();
        items.clear();
        items.addAll(state.getEntries());
        SessionEntry session = state.getSession();
        // A paused or missing session leaves headerItem null and adds no header row.
        if (session != null && !session.isPaused()) {
            headerItem = new RunningEntry(session);
            items.add(0, headerItem);
        } else
            headerItem = null;
        // lastItem comes from the handler state and is passed to every createRow call.
        lastItem = state.getLastEntry();
        lastUpdated = state.getDate();
        // Matching is by EntryKey, so new entry objects regain their selection.
        restoreSelection(ids, items);
        notifyDataSetChanged();
    }

}
