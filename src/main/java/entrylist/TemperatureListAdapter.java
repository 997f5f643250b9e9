package entrylist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;

import app.format.WidgetUtils;

import app.diary.list.TemperatureRowBuilder;

import app.settings.AppSettings;

import app.tracking.DataHub;
import app.tracking.TemperatureHandler;
import app.tracking.TemperatureState;

/**
 * List adapter for temperature entries.
 */
public class TemperatureListAdapter extends ListPresenter {

    /**
     * The handler is cast when the adapter is constructed, and throws ClassCastException if it is
     * not a TemperatureHandler.
     */
    private final TemperatureHandler temperatureSource =
            (TemperatureHandler) DataHub.getInstance().getHandler(EntryCategory.Temperature);
    private final TemperatureRowBuilder temperatureRow;

    public TemperatureListAdapter(Fragment fragment) {
        super();
        temperatureRow = new TemperatureRowBuilder(fragment);
    }

    /**
     * Creates a view row for the given entry.
     *
     * @param position The position of the item in the list
     * @param parent The parent ViewGroup
     * @return The created EntryViewHolder
     */
    @Override
    protected EntryViewHolder createRow(int position, ViewGroup parent) {
        CompositeEntry entry = items.get(position);
        CompositeEntry previous = position > 0 ? items.get(position - 1) : null;
        // Top and bottom are always false here. A date change is shown whenever the day differs
        // from the previous row's.
        return temperatureRow.createOuterRow(
                parent,
                entry,
                null,
                null,
                useLabels,
                false,
                false,
                !WidgetUtils.isSameDay(entry, previous),
                !entry.isLocked());
    }

    /**
     * Reloads the list with data from the temperature handler.
     */
    @Override
    public void reload() {
        super.reload();
        useLabels = AppSettings.getInstance().getBoolean(AppSettings.PREF_USE_LABELS);
        TemperatureState state = (TemperatureState) temperatureSource.getResultMap(babyId);
        // items is replaced by the list the state returns. No selection is collected or restored,
        // and no header row is added.
        items = state.getEntries();
        lastUpdated = state.getDate();
        notifyDataSetChanged();
    }
}
