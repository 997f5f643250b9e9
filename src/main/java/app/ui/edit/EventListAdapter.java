package app.ui.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.data.tracking.CommentEventTable;
import app.diary.list.EventRenderer;
import app.entry.EventType2;

/**
 * Lists the event types of a profile and reorders them by swapping stored positions.
 */
public class EventListAdapter extends BaseAdapter {

    private final long profileId;
    private final CommentEventTable eventStore;
    private final EventRenderer rowBuilder;
    private List<EventType2> events = new ArrayList<>();

    public EventListAdapter(Fragment parent, long profileId) {
        rowBuilder = new EventRenderer(parent);
        eventStore = CommentEventTable.getInstance();
        this.profileId = profileId;
        reload();
    }

    private void swapItems(int position1, int position2) {
        EventType2 eventType1 = events.get(position1);
        EventType2 eventType2 = events.get(position2);

        // Each type gets the other's list index as its new position; only the second save passes
        // true, so a finishing step, if any, runs once after both writes.
        eventStore.saveEventType(eventType1.getId(), eventType1.getName(), eventType1.getColor2(), position2, false, eventType1.getCreatedAt(), eventType1.getLevel());
        eventStore.saveEventType(eventType2.getId(), eventType2.getName(), eventType2.getColor2(), position1, true, eventType2.getCreatedAt(), eventType2.getLevel());

        reload();
    }

    private void reload() {
        events = CommentEventTable.getInstance().getEventTypes(profileId);
        notifyDataSetChanged();
    }

    public void moveDown(EventType2 type) {
        // A type not in the list gives -1, which passes the end check; in moveDown that swaps
        // index -1 and 0 and throws.
        int oldIndex = events.indexOf(type);
        if (oldIndex == events.size() - 1) {
            // already at end
            return;
        }

        swapItems(oldIndex, oldIndex + 1);
    }

    public void moveUp(EventType2 type) {
        int oldIndex = events.indexOf(type);
        // In moveUp a missing type also gives -1 and reaches swapItems with -2 and -1, which
        // throws.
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
        // Uses the stored type id, so ids stay stable across reorders.
        return events.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowBuilder.createEventRow(parent, events.get(position), this);
    }
}
