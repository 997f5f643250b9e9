/*
 * User-defined event type, with import from a split row and serialization into a record with code
 * 10. The import saves a new type and records the mapping from old id to new id. Event imports
 * later read that mapping to remap their type ids, so types must be imported before the events
 * that use them.
 */
package app.entry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.data.tracking.CommentEventTable;
import app.transfer.RecordCodec;

import java.util.Map;

public class UserEventType extends EventType2 {

    public UserEventType(long id, String name, int color, int iconIndex, long creatorId, int level, boolean hidden) {
        super(id, name, color, iconIndex, creatorId, level, hidden);
    }

    /**
     * Rows without exactly seven fields are skipped. The creator is remapped through profileId and
     * the level is kept as read; a creator missing from the map makes the unboxing throw.
     */
    public static void importEventType(Map<Long, Long> profileId, Map<Long, Long> eventTypeId, String[] content) {
        if (content.length != 7) {
            return;
        }

        long id = Long.parseLong(RecordCodec.unquote(content[1]));
        String name = RecordCodec.unquote(content[2]);
        int color = Integer.parseInt(RecordCodec.unquote(content[3]));
        int iconIndex = Integer.parseInt(RecordCodec.unquote(content[4]));
        long creatorId = profileId.get(Long.parseLong(RecordCodec.unquote(content[5])));
        int level = Integer.parseInt(RecordCodec.unquote(content[6]));

        // The type is saved as not hidden because the row carries no hidden flag.
        long newId = CommentEventTable.getInstance().saveEventType(-1, name, color, iconIndex, false, creatorId, level);
        // maps the imported id to the id of the saved event type
        eventTypeId.put(id, newId);
    }

    /**
     * Unsaved template with id -1, an empty name, the first color-wheel color, no icon and the
     * current session's profile as creator.
     */
    public static UserEventType createDefault() {
        int color = MyApplication.getAppContext().getResources().getColor(R.color.Color_Wheel_Color_0);
        return new UserEventType(-1, "", color, -1, SessionManager.getInstance().getProfileId(), 0, false);
    }

    @Override
    public String serialize() {
        // Field order matches importEventType: record code 10, id, quoted name, color, icon index,
        // creator and level.
        return RecordCodec.encodeInt(10)
                + ";" + RecordCodec.encodeLong(getId())
                + ";" + RecordCodec.quote(getName())
                + ";" + RecordCodec.encodeInt(getColor2())
                + ";" + RecordCodec.encodeInt(getIconIndex())
                + ";" + RecordCodec.encodeLong(createdAt)
                + ";" + RecordCodec.encodeInt(getLevel())
                + "\n";
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
