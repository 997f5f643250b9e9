/*
 * Holds the event types of one profile for a list view and lets them be reordered. Rows are built
 * by an EventRenderer tied to the owning fragment, which is also handed this adapter. moveUp and
 * moveDown swap neighbours, save every type with its new index as its position, and reload the
 * list from CommentEventTable.
 */
package app.ui.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.tracking.CommentEventTable;
import app.diary.list.EventRenderer;
import app.entry.EventType2;

public class EventListAdapter extends BaseAdapter {

    private final long profileId;
    private final CommentEventTable eventStore;
    private final EventRenderer rowBuilder;
    /**
     * Replaced by each reload; otherwise it is changed only by the swap, just before it is saved
     * and reloaded.
     */
    private List<EventType2> events = new ArrayList<>();

    public EventListAdapter(Fragment parent, long profileId) {
        rowBuilder = new EventRenderer(parent);
        eventStore = CommentEventTable.getInstance();
        this.profileId = profileId;
        reload();
    }

    private void swapItems(int position1, int position2) {
        // The two types trade places, then every type is stored with its list index as its
        // position (a new type comes with -1, so stored positions need not be the indices); only
        // the last save notifies.
        Collections.swap(events, position1, position2);
        for (int i = 0; i < events.size(); i++) {
            EventType2 eventType = events.get(i);
            eventStore.saveEventType(eventType.getId(), eventType.getName(), eventType.getColor2(), i, i == events.size() - 1, eventType.getCreatedAt(), eventType.getLevel());
        }

        reload();
    }

    private void reload() {
        // Fetches the table instance again instead of using eventStore; both come from
        // getInstance.
        events = CommentEventTable.getInstance().getEventTypes(profileId);
        notifyDataSetChanged();
    }

    public void moveDown(EventType2 type) {
        // Finds the type by equality in the current list; for [A, B, C], moveDown(A) finds index 0
        // and swaps 0 and 1, giving [B, A, C] saved with positions 0, 1 and 2.
        int oldIndex = events.indexOf(type);
        if (oldIndex == events.size() - 1) {
            // already at end
            return;
        }

        swapItems(oldIndex, oldIndex + 1);
    }

    public void moveUp(EventType2 type) {
        int oldIndex = events.indexOf(type);
        // For moveUp(C) on [A, B, C], index 2 is swapped with index 1, giving [A, C, B].
        if (oldIndex == 0) {
            // already at start
            return;
        }

        swapItems(oldIndex - 1, oldIndex);
    }

    public void refresh() {
        reload();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the type's own id rather than the row position, so an id stays with its type
        // after reordering.
        return events.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowBuilder.createEventRow(parent, events.get(position), this);
    }
}
