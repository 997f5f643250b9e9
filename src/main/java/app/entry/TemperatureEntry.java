/*
 * Represents a temperature reading as an event entry tied to a PumpingRecord, and moves such
 * readings to and from semicolon-separated rows. importTemperature maps the row's event type and
 * profile ids through the two given maps. It then saves an EventEntry via TemperatureDatabase and
 * adds the row's comments under the id returned by the save. getDescription writes a six-field
 * row.
 */
package app.entry;

import java.util.Date;
import java.util.Map;

import app.data.tracking.EventEntry;
import app.data.tracking.TemperatureCompositeRepository;
import app.data.tracking.TemperatureDatabase;
import app.format.DateHelper;
import app.transfer.RecordCodec;

public class TemperatureEntry extends EventEntryBase {

    public TemperatureEntry(long id, PumpingRecord parentEntry, long profileRef, Date date, double value) {
        super(id, parentEntry, EntryType.Temperature, profileRef, date, value);
    }

    public TemperatureEntry(TemperatureEntry other) {
        super(other);
    }

    @Override
    public Entry copy() {
        return new TemperatureEntry(this);
    }

    @Override
    public String toString() {
        return "TemperatureEntry: " + super.toString();
    }

    public static void importTemperature(Map<Long, Long> idBasisMap, Map<Long, Long> entryTypeBasis,
                                         String[] fields) {
        // A row with anything other than six fields is skipped. Field 0 is never read. Both map
        // lookups must find their keys, since unboxing the null from a missing key throws.
        if (fields.length != 6) {
            return;
        }
        Date eventDate = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        long eventTypeRef = entryTypeBasis.get(Long.parseLong(RecordCodec.unquote(fields[2])));
        long profileRef = idBasisMap.get(Long.parseLong(RecordCodec.unquote(fields[4])));
        double temperatureValue = Double.parseDouble(RecordCodec.unquote(fields[5]));
        EventEntry eventEntry = new EventEntry(-1, profileRef, eventDate, eventTypeRef,
            temperatureValue);
        // Saving must come first, because the comments are attached using the id this call
        // returns.
        long entryId = TemperatureDatabase.getInstance().saveEntry(eventEntry, false);
        // Field 3 is unquoted and split into separate strings, and each one is added as a comment
        // in order.
        for (String comment : RecordCodec.splitFields(RecordCodec.unquote(fields[3]))) {
            TemperatureCompositeRepository.getInstance().addComment(entryId, comment, true,
                false);
        }
    }

    @Override
    public String getDescription() {
        // Field order is a fixed code, the quoted full date-time, the event type id, the entry key
        // joined for the Temperature category and quoted, the profile id and the value. A newline
        // ends the row.
        String result =
            RecordCodec.encodeInt(20) + ";" +
                RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime()))
                + ";" +
                RecordCodec.encodeLong(getEventType().getId()) + ";" +
                RecordCodec.quote(RecordCodec.joinRecords(getKey(),
                    EntryCategory.Temperature)) + ";" +
                RecordCodec.encodeLong(getProfileRef()) + ";" +
                RecordCodec.encodeDouble(getValue()) +
                "\n";
        return result;
    }
}
