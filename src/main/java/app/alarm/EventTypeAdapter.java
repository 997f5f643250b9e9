/*
 * Lists reminder entries as one text row each and, when the event-type id is 0 or more, adds a
 * final row that creates a new reminder for that type. Positions below alarms.size() map to list
 * items. The position equal to the size is the add row, for which getItem is null and getItemId is
 * -1. The owner routes clicks to onItemClicked, which opens EditAlarmDialog either for an existing
 * entry or for a new daily event reminder. setItems swaps the list and redraws.
 */
package app.alarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.alarms.EditAlarmDialog;

import java.util.List;

import app.activity.BaseActivity;
import app.data.tracking.CommentEventTable;
import app.entry.EventType;
import app.entry.EventType2;
import app.entry.TrackingEntry;
import app.format.DateHelper;
import app.icon.ThemeManager;
import ui.UiAction;

/**
 * The saved reminders of a profile or of one event type. A tap opens the reminder editor; for an
 * event type (id not -1) a last row adds a reminder to it. Both report back as AddTodo.
 */
public class EventTypeAdapter extends BaseAdapter {

    private final BaseActivity activity;
    private final long eventTypeId;
    private final long profileId;
    private List<TrackingEntry> alarms;

    public EventTypeAdapter(BaseActivity activity, List<TrackingEntry> alarms, long eventTypeId, long profileId) {
        this.activity = activity;
        this.alarms = alarms;
        this.eventTypeId = eventTypeId;
        this.profileId = profileId;
    }

    public void setItems(List<TrackingEntry> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    public void onItemClicked(int position) {
        // Example: 3 alarms and eventTypeId 7 give getCount 4, and position 3 is the add row that
        // reaches the else branch.
        if (position < alarms.size()) {
            EditAlarmDialog.launchForAlarm(activity, alarms.get(position).getEntryId(), UiAction.AddTodo);
        } else {
            EditAlarmDialog.launchForType(activity, EventType.Event_Daily, eventTypeId, profileId, UiAction.AddTodo);
        }
    }

    @Override
    public int getCount() {
        // With a negative type id there is no add row, so every position is a real alarm.
        return alarms.size() + (eventTypeId < 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return position < alarms.size() ? alarms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < alarms.size() ? alarms.get(position).getEntryId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = ThemeManager.getInstance().inflateLayout(R.layout.listitem_alarm, parent, false);
        TextView text = row.findViewById(R.id.TypeView);
        if (position >= alarms.size()) {
            text.setText(R.string.label_alarm_add);
            return row;
        }
        TrackingEntry alarm = alarms.get(position);
        String name = alarm.getType().getLabel();
        // For event reminders the start reference holds the event type id, so the user's type name
        // replaces the generic label. A type that no longer exists gives an empty name.
        if (alarm.getType().isEvent()) {
            EventType2 type = CommentEventTable.getInstance().getEventTypeById(alarm.getStartRef());
            name = type == null ? "" : type.getName();
        }
        // Two lines of text: the name, then the title, the position label and the formatted time.
        text.setText(name + "\n" + alarm.getTitle() + " " + alarm.getPositionLabel() + " "
                + DateHelper.getInstance().formatTime(alarm.getDate()));
        return row;
    }
}
