/*
 * Lists food entries for the current profile, with a running-session row pinned at the top while a
 * session is active and not paused. reload rebuilds items from the food handler's state and keeps
 * row selection across the rebuild. createRow hands items, the last entry and the left/right
 * labels to WidgetUtils.createItemView.
 */
package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.SessionEntry;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryKey;
import app.entry.EntryViewHolder;
import app.entry.RunningEntry;

import app.format.WidgetUtils;

import java.util.Set;

import app.diary.list.FoodRenderer;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.FoodDataHandler;
import app.tracking.ProfileState;

public class FoodAdapter extends ListPresenter {

    private final FoodDataHandler foodSource
            = (FoodDataHandler) DataHub
            .getInstance().getHandler(EntryCategory.Food);
    private FoodRenderer foodRow = null;
    private CompositeEntry lastItem = null;

    public FoodAdapter(Fragment fragment) {
        super();
        foodRow = new FoodRenderer(fragment);
    }

    @Override
    public EntryViewHolder createRow(int currentPosition, ViewGroup parent) {
        return WidgetUtils.createItemView(
                foodRow,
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
        ProfileState state = foodSource.getResultMap(babyId);
        // Selection must be captured before items is cleared, since collectSelection reads the
        // primary flags of the current rows.
        Set<EntryKey> ids = collectSelection();
        items.clear();
        items.addAll(state.getEntries());
        SessionEntry session = state.getSession();
        // A paused or missing session gets no header row, and headerItem is reset to null so
        // getHeaderItem matches the list.
        if (session != null && !session.isPaused()) {
            headerItem = new RunningEntry(session);
            items.add(0, headerItem);
        } else
            headerItem = null;
        lastItem = state.getLastEntry();
        lastUpdated = state.getDate();
        // Re-marks reloaded entries whose keys were selected before.
        restoreSelection(ids, items);
        notifyDataSetChanged();
    }

}
