/*
 * Adapts the alarm-kind picker: three fixed rows for nursing, pumping and sleeping, followed by
 * one row per event type of the given profile, loaded once in the constructor. alarmTypeAt,
 * eventTypeIdAt and getItem map positions using the same offset of three fixed rows.
 */
package app.alarm;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.util.Arrays;
import java.util.List;

import app.data.tracking.CommentEventTable;
import app.entry.EventType;
import app.entry.EventType2;
import app.icon.ThemeManager;

public class AlarmTypeAdapter extends BaseAdapter
{
    private final List<Integer> labelIds = Arrays.asList(
            R.string.label_addon_nursing_feeding,
            R.string.label_pumping,
            R.string.label_sleeping);

    private final List<EventType2> eventTypes;

    public AlarmTypeAdapter( long profileId)
    {
        eventTypes = CommentEventTable.getInstance().getEventTypes(profileId);
    }

    /**
     * Positions 0 to 2 give the fixed daily types; every other position, including one past the
     * end, gives Event_Daily.
     */
    public EventType alarmTypeAt(int position)
    {
        switch (position)
        {
            case 0 : return EventType.Nursing_Daily;
            case 1 : return EventType.Pumping_Daily;
            case 2 : return EventType.Sleeping_Daily;
        }

        return EventType.Event_Daily;
    }

    /**
     * Fixed rows give -1; otherwise the offset is removed, so position 4 reads event type index 1.
     */
    public long eventTypeIdAt( int position )
    {
        if (position < labelIds.size())
            return -1;

        return eventTypes.get( position - labelIds.size() ).getId();
    }

    @Override
    public int getCount()
    {
        return labelIds.size() + eventTypes.size();
    }

    @Override
    public Object getItem( int position )
    {
        // Fixed rows have no item, so getView takes their text from labelIds instead.
        if (position < labelIds.size())
            return  null;

        return eventTypes.get(position - labelIds.size());
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        Resources resources = parent.getResources();
        // A new view is inflated on every call; convertView is not reused.
        View itemView = ThemeManager.getInstance().inflateLayout(R.layout.listitem_alarm, parent, false);
        String label = position < labelIds.size() ? resources.getString( labelIds.get(position) ) : ((EventType2)getItem(position)).getName();
        TextView textView = itemView.findViewById(R.id.TypeView);
        textView.setText(label);
        return itemView;
    }
}
