/*
 * Represents a scheduled tracking reminder made of an EventType, a date and a position whose
 * meaning depends on the frequency (weekday, interval length or ordinal). It also holds optional
 * start and end references and an optional subtype. toCsvLine exports it as a record-type-16 line.
 * The static importers rebuild reminders from such lines, remapping references through id maps
 * before saving through AlarmScheduler. Titles and labels come from the app's resources, so the
 * application context must exist.
 */
package app.entry;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import app.alarm.AlarmScheduler;
import app.format.DateHelper;
import app.transfer.RecordCodec;

import java.util.Date;
import java.util.Map;

public class TrackingEntry {
    private long entryId = -1;
    private Date date = null;
    private EventType type = EventType.Event_Daily;
    private int position;
    private long startRef;
    private long endRef;

    private EventType.EventSubtype subtype;

    public TrackingEntry(long entryId, Date date, EventType type, int position, long startRef, long endRef, EventType.EventSubtype subtype) {
        this.entryId = entryId;
        this.date = date;
        this.type = type;
        this.position = position;

        this.startRef = startRef;

        this.endRef = endRef;

        this.subtype = subtype;
    }

    /**
     * Reads lines written by toCsvLine: seven fields, with field 0 skipped. startRef is remapped
     * through oldEntryIds and endRef through oldEventIds. A value of -1 stays -1, while any other
     * id missing from its map throws on unboxing.
     */
    public static void importEntry(Map<Long, Long> oldEventIds, Map<Long, Long> oldEntryIds, String[] record) {
        if (record.length != 7)
            return;

        int index = 1;
        Date dateTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));
        int typeCode = Integer.parseInt(RecordCodec.unquote(record[index++]));
        int position = Integer.parseInt(RecordCodec.unquote(record[index++]));

        long startRef = Long.parseLong(RecordCodec.unquote(record[index++]));
        long importedStartRef = -1;
        if (startRef != -1)
            importedStartRef = oldEntryIds.get(startRef);

        long endRef = Long.parseLong(RecordCodec.unquote(record[index++]));
        long importedEndRef = -1;
        if (endRef != -1)
            importedEndRef = oldEventIds.get(endRef);

        String strSubtype = RecordCodec.unquote(record[index++]);
        EventType.EventSubtype subtype = null;

        // The literal "null", in any letter case, means no subtype; this matches what toCsvLine
        // writes for a null subtype.
        if (!strSubtype.toLowerCase().equals("null"))
            subtype = EventType.EventSubtype.fromCode(Integer.parseInt(strSubtype));

        AlarmScheduler.getInstance().saveAlarm(-1, EventType.fromCode(typeCode), dateTime, position, importedStartRef, importedEndRef, subtype);
    }

    public long getEntryId() {
        return entryId;
    }

    public Date getDate() {
        return date;
    }

    public String getPositionLabel() {
        Resources res = MyApplication.getAppContext().getResources();

        // Daily reminders have no position label.
        if (type.isDaily())
            return "";

        // Weekly positions 0 to 6 map to Monday through Sunday; values outside that range give an
        // empty string.
        if (type.isWeekly()) {
            switch (position) {
                case 0:
                    return res.getString(R.string.label_monday);

                case 1:
                    return res.getString(R.string.label_tuesday);

                case 2:
                    return res.getString(R.string.label_wednesday);

                case 3:
                    return res.getString(R.string.label_thursday);

                case 4:
                    return res.getString(R.string.label_friday);

                case 5:
                    return res.getString(R.string.label_saturday);

                case 6:
                    return res.getString(R.string.label_sunday);
            }

            return "";
        }

        // Interval positions are multiplied by 60 before formatting, e.g. 90 becomes 5400.
        if (type.isInterval())
            return DateHelper.formatDurationSeconds(60 * position, true, false);

        // Monthly and any remaining type show a 1-based ordinal, e.g. position 0 gives "1.".
        return (position + 1) + ".";
    }

    public EventType getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public long getStartRef() {
        return startRef;
    }

    public long getEndRef() {
        return endRef;
    }

    public EventType.EventSubtype getSubtype() {
        return subtype;
    }

    public String getTitle() {
        Resources res = MyApplication.getAppContext().getResources();
        // Titles follow the frequency; Unknown is none of the four and gets an empty string.
        if (type.isDaily()) {
            return res.getString(R.string.label_todo_daily);
        } else if (type.isWeekly()) {
            return res.getString(R.string.label_todo_weekly);
        } else if (type.isMonthly()) {
            return res.getString(R.string.label_todo_monthly);
        }
        else if (type.isInterval()) {
            return res.getString(R.string.label_options_interval);
        }

        return "";
    }

    /**
     * Inputs 1 to 5 become 3 to 7, 6 becomes 1, and 7 or any out-of-range input becomes 2.
     */
    public static int toWeekdayCode(int weekday) {
        switch (weekday) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 1;
            case 7:
            default:
                return 2;
        }
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSubtype(EventType.EventSubtype subtype) {
        this.subtype = subtype;
    }

    public String toCsvLine() {
        // A null subtype is written as the text "null", which importEntry recognises.
        String subtypeString = subtype == null ? "null" : Integer.toString(subtype.getCode());

        return RecordCodec.encodeInt(16) + // record type
                ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getDate())) + // date
                ";" + RecordCodec.encodeInt(getType().getCode()) + // type
                ";" + RecordCodec.encodeInt(getPosition()) + // position
                ";" + RecordCodec.encodeLong(startRef) + // startRef
                ";" + RecordCodec.encodeLong(endRef) + // endRef
                ";" + RecordCodec.quote(subtypeString) + // subtype
                "\n";
    }

    /**
     * Five-field variant without endRef or subtype. The start reference is looked up in
     * newEventIds and must be present there. The alarm is saved with endRef -1 and no subtype.
     */
    public static void importSimpleEntry(Map<Long, Long> oldEventIds, Map<Long, Long> newEventIds, String[] record) {
        if (record.length != 5)
            return;

        int index = 1;
        Date dateTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));
        int typeCode = Integer.parseInt(RecordCodec.unquote(record[index++]));
        int position = Integer.parseInt(RecordCodec.unquote(record[index++]));

        long startRef = Long.parseLong(RecordCodec.unquote(record[index++]));
        long importedStartRef = newEventIds.get(startRef);

        AlarmScheduler.getInstance().saveAlarm(-1, EventType.fromCode(typeCode), dateTime, position, importedStartRef, -1, null);
    }

    @Override
    public String toString() {
        // Builds on getTitle and getPositionLabel, so it also needs the application resources.
        return entryId + "-" + getTitle() + "-" + getPositionLabel() + "-" + DateHelper.getInstance().formatDateTime(getDate());
    }
}
