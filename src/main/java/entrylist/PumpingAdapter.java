/*
 * Lists pumping entries for the current profile, with a running-session row at the top whenever
 * the handler reports a session. reload takes the entry list from the pumping handler's state,
 * inserts the header, keeps selection across the rebuild and notifies the view. createRow
 * delegates to WidgetUtils.createItemView with the last entry and the left/right labels.
 */
package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.PumpingSession;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryKey;
import app.entry.EntryViewHolder;
import app.entry.RunningEntry;

import app.format.WidgetUtils;

import java.util.Set;

import app.diary.list.ViewFactory;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.ProfileState;
import app.tracking.PumpingHandler;

public class PumpingAdapter extends ListPresenter {

    private final PumpingHandler pumpingSource
            = (PumpingHandler) DataHub
            .getInstance().getHandler(EntryCategory.Pumping);
    private ViewFactory pumpingRow = null;
    private CompositeEntry lastItem = null;

    public PumpingAdapter(Fragment fragment) {
        super();
        pumpingRow = new ViewFactory(fragment);
    }

    @Override
    public EntryViewHolder createRow(int currentPosition, ViewGroup parent) {
        return WidgetUtils.createItemView(
                pumpingRow,
                items,
                lastItem,
                currentPosition,
                parent,
                useLabels,
                resources.getString(R.string.label_left),
                resources.getString(R.string.label_right),
                null, true, true, true);
    }

    @Override
    synchronized public void reload() {
        super.reload();
        useLabels = AppSettings.getInstance().getBoolean(AppSettings.PREF_USE_LABELS);
        ProfileState state = pumpingSource.getResultMap(babyId);
        // Collected while items still holds the previous rows, before the assignment below
        // replaces the list.
        Set<EntryKey> ids = collectSelection();
        items = state.getEntries();
        lastItem = state.getLastEntry();
        PumpingSession session = (PumpingSession) state.getSession();
        // Unlike food and sleeping, a paused session still gets a header row here; the session is
        // cast to PumpingSession.
        if (session != null) {
            headerItem = new RunningEntry(session);
            items.add(0, headerItem);
        } else
            headerItem = null;
        lastUpdated = state.getDate();
        // Re-marks rows, header included, whose keys were selected before.
        restoreSelection(ids, items);
        notifyDataSetChanged();
    }

}
