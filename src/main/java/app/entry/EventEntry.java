/*
 * Concrete event entry whose copy keeps every field, plus import of one event row from split
 * content. The import remaps the event type and profile ids through the given maps, saves a new
 * event, then attaches each comment to the saved id.
 */
package app.entry;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventCompositeRepository;
import app.format.DateHelper;
import app.transfer.RecordCodec;

import java.util.Date;
import java.util.Map;

public class EventEntry extends EventEntryBase {

    public EventEntry(long entryId, UserEventType userEventType, long profileRef, Date date, double value) {
        super(entryId, userEventType, EntryType.Event, profileRef, date, value);
    }

    public EventEntry(EventEntry entry) {
        super(entry);
    }

    @Override
    public Entry copy() {
        return new EventEntry(this);
    }

    /**
     * Rows without exactly six fields are skipped silently. The map named entryId remaps the
     * profile reference, and a key absent from either map makes the unboxing into long throw.
     */
    public static void importEvent(Map<Long, Long> entryId, Map<Long, Long> eventTypeId, String[] content) {
        if (content.length != 6) {
            return;
        }

        Date date = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(content[1]));
        long typeId = eventTypeId.get(Long.parseLong(RecordCodec.unquote(content[2]))) ;

        long profileRef = entryId.get(Long.parseLong(RecordCodec.unquote(content[4])));
        double value = Double.parseDouble(RecordCodec.unquote(content[5]));

        // Passes -1 as the id; the id returned by saveEntry is the one the comments are attached
        // to.
        long id = CommentEventTable.getInstance().saveEntry(new app.data.tracking.EventEntry(-1, profileRef, date, typeId, value), false);

        for (String comment : RecordCodec.splitFields(RecordCodec.unquote(content[3]))) {
            EventCompositeRepository.getInstance().addComment(id, comment, true, false);
        }


    }
}
