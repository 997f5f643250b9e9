/*
 * Lists the current profile's measurement entries and keeps row selection highlighting in step
 * with SelectionManager. reloadItems takes the profile from DataHub and loads its events from the
 * measurement handler. For each row, getView also passes the row builder the next later entry that
 * holds a weight, a length and a head value. The ListHighlighter is created on the first getView,
 * and selection callbacks animate rows only after that.
 */
package app.ui.measurement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.diary.list.MeasurementRowBuilder;
import app.measurement.MeasurementType;
import app.selection.ListHighlighter;
import app.selection.SelectionListener;
import app.selection.SelectionManager;
import app.tracking.DataHub;
import app.tracking.EventState;
import app.tracking.MeasurementDataHandler;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;
import app.entry.MeasurementEntry;
import app.entry.Picture;

import java.util.ArrayList;
import java.util.List;

public class MeasurementListAdapter extends BaseAdapter implements SelectionListener {
    
    private final MeasurementDataHandler repository;
    private MeasurementRowBuilder rowRenderer = null;
    /**
     * Built from the parent ListView on the first getView; select and deselect events that arrive
     * before it exists are dropped.
     */
    private ListHighlighter viewBinder = null;
    @SuppressWarnings("FieldCanBeLocal")
    private List<MeasurementEntry> items = new ArrayList<>();
    private Picture currentSession = null;
    
    public MeasurementListAdapter(Fragment fragment) {
        this.repository = (MeasurementDataHandler) DataHub.getInstance().getHandler(EntryCategory.Measurement);
        this.rowRenderer = new MeasurementRowBuilder(fragment);
    }
    
    @Nullable
    private MeasurementEntry findNextValue(int position, MeasurementType type) {
        MeasurementEntry item;
        position += 1;
        while (position < items.size()) {
            item = items.get(position);
            if (item != null && item.getValueFor(type) != null) {
                return item;
            }
            
            position += 1;
        }
        
        return null;
    }
    
    @Override
    public void onSelected(@NonNull Entry entry) {
        if (viewBinder != null) {
            viewBinder.animateSelect(entry);
        }
    }
    
    @Override
    public void onDeselected(@NonNull Entry entry) {
        if (viewBinder != null) {
            viewBinder.animateDeselect(entry);
        }
    }
    
    public void subscribe() {
        // Removes this adapter from SelectionManager's callback.
        SelectionManager.getInstance().clearCallback(this);
    }
    
    public void unsubscribeAndReload() {
        // Registers this adapter as the selection callback, clears any selection and then reloads
        // the entries.
        SelectionManager.getInstance().setCallback(this);
        
        SelectionManager.getInstance().clearSelection();
        
        reloadItems();
    }
    
    @SuppressWarnings("WeakerAccess")
    public void reloadItems() {
        // The current profile must be non-null, because its entry id is read at once.
        currentSession = DataHub.getInstance().getCurrentProfile();
        
        // The handler result is cast to EventState, and each event is then cast to
        // MeasurementEntry; an event of another type throws ClassCastException.
        EventState result = (EventState) repository.getResultMap(currentSession.getEntryId());
        
        List<Entry> resultItems = result.getEvents();
        
        // A new list replaces the old one, so getView never sees a half-filled list.
        items = new ArrayList<>();
        
        for (Entry item : resultItems) {
            items.add((MeasurementEntry) item);
        }
        
        notifyDataSetChanged();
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
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeasurementEntry item = this.items.get(position);
        
        // Each row runs three forward scans, one per measurement type, each up to the rest of the
        // list.
        View rowView = rowRenderer.createView(parent, item, findNextValue(position, MeasurementType.Weight),
            findNextValue(position, MeasurementType.Length), findNextValue(position, MeasurementType.Head), currentSession);
        
        if (viewBinder == null) {
            viewBinder = new ListHighlighter((ListView) parent);
        }
        
        // The highlighter applies the entry's current selection state to the new row.
        viewBinder.updateRow(item, new EntryViewHolder(rowView));
        
        return rowView;
    }
    
}
