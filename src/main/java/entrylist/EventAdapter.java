/*
 * Shows event entries for the current profile as a list, one row per entry built by EventRenderer.
 * reload pulls the entry list and timestamp from the event handler in DataHub for babyId and
 * refreshes the view, and createRow then reads items by position.
 */
package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;

import app.format.WidgetUtils;

import app.diary.list.EventRenderer;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.EventDataHandler;
import app.tracking.ProfileState;

public class EventAdapter extends ListPresenter {
    private final EventDataHandler eventSource
            = (EventDataHandler) DataHub
            .getInstance().getHandler(EntryCategory.Event);
    private final EventRenderer eventRow;

    public EventAdapter(Fragment fragment) {
        super();
        eventRow = new EventRenderer(fragment);
    }

    @Override
    public EntryViewHolder createRow(int currentPosition, ViewGroup parent) {
        CompositeEntry entry = items.get(currentPosition);
        // The row is compared with the row above to decide on a day header; position 0 passes null
        // as the previous entry.
        CompositeEntry previous = currentPosition > 0 ? items.get(currentPosition - 1) : null;
        return eventRow.createOuterRow(parent,
                entry,
                null,
                null, useLabels, false, false,
                !WidgetUtils.isSameDay(entry, previous), !entry.isLocked());
    }

    @Override
    synchronized public void reload() {
        super.reload();
        useLabels = AppSettings.getInstance().getBoolean(AppSettings.PREF_USE_LABELS);
        ProfileState state = eventSource.getResultMap(babyId);
        // The handler's list replaces items directly, with no running header and no selection
        // restore here.
        items = state.getEntries();
        lastUpdated = state.getDate();
        notifyDataSetChanged();
    }
}
