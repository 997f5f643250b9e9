package app.chart;

import app.data.tracking.CommentEventTable;
import app.entry.EntryType;
import app.entry.EventType2;

/**
 * Number of events of one event type, drawn in that type's colour.
 */
public class CountItem extends ChartItem {
    private final long eventTypeId;

    public CountItem(String key, String name, long eventTypeId) {
        this(key, name, GROUP_COUNT, eventTypeId);
    }

    protected CountItem(String key, String name, String groupKey, long eventTypeId) {
        super(key, name, groupKey, EntryType.Event);
        this.eventTypeId = eventTypeId;
    }

    @Override
    public int getColor() {
        EventType2 type = CommentEventTable.getInstance().getEventTypeById(eventTypeId);
        return type == null ? super.getColor() : type.getColor2();
    }
}
