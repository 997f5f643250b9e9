/*
 * Entry fixed at a single point in time, so its first and last times are the same date. It holds
 * an event type and a numeric value. getDescription serializes it as a semicolon-separated record,
 * and getSummary builds a localized line. Subclasses supply copy.
 */
package app.entry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import app.format.DateHelper;
import app.transfer.RecordCodec;

import java.util.Date;

public abstract class EventEntryBase extends Entry {

    /**
     * These defaults only matter before construction finishes, because both constructors assign
     * all three fields.
     */
    private Date date = null;
    private EventType2 eventType = null;
    private double value = -1;

    public EventEntryBase(long entryId, EventType2 userEventType, EntryType entryType, long profileRef, Date date, double value) {
        super(entryId, profileRef, entryType);

        this.date = date;
        this.eventType = userEventType;
        this.value = value;
    }

    public EventEntryBase(EventEntryBase eventEntry) {
        super(eventEntry);

        this.date = eventEntry.date;
        this.eventType = eventEntry.eventType;
        this.value = eventEntry.value;
    }


    @Override
    public String getDescription() {
        // The six fields line up with the positions importEvent in EventEntry parses: record code
        // 9, quoted date, event type id, the quoted joined key (read back there as the comment
        // list), profile reference and value.
        return RecordCodec.encodeInt(9)
                + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime()))
                + ";" + RecordCodec.encodeLong(getEventType().getId())
                + ";" + RecordCodec.quote(RecordCodec.joinRecords(getKey(), EntryCategory.Event))
                + ";" + RecordCodec.encodeLong(getProfileRef())
                + ";" + RecordCodec.encodeDouble(value)
                + "\n";
    }

    @Override
    public long getKey() {
        return entryId;
    }

    @Override
    public Date getLastTime() {
        return date;
    }

    @Override
    public String getSummary() {
        return MyApplication.getAppContext().getResources().getString(R.string.label_addon_event)
            + " " + DateHelper.getInstance().formatDateTime(getFirstTime());
    }

    @Override
    public Date getFirstTime() {
        return date;
    }

    /**
     * Every event weighs 1, whatever its value.
     */
    public double getWeight() {
        return 1;
    }

    public int getEventColor() {
        return getEventType().getColor2();
    }

    public EventType2 getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "EventEntryBase{" +
                "date=" + date +
                ", eventType=" + eventType +
                ", value=" + value +
                ", id=" + entryId +
                ", profileRef=" + profileRef +
                ", entryType=" + type +
                '}';
    }

    public String getEventName() {
        return getTypeName();
    }

    public String getTypeName(){
        return eventType.getName();
    }

    public double getValue() {
        return value;
    }

    /**
     * Setting the date moves the first and last times together.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setEventType(EventType2 type) {
        this.eventType = type;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
