/*
 * Dated measurement of weight, length and head size for one profile, where each value may be null.
 * getFirstTime and getLastTime both return the single date, so the entry behaves as an instant.
 * getDescription writes a six-field record tagged 12 that importMeasurement reads back into the
 * tracking database. getValueFor and setValueFor route a MeasurementType to the matching field.
 */
package app.entry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import app.measurement.MeasurementType;

import java.util.Date;
import java.util.Map;

import app.data.tracking.MeasurementDatabase;
import app.format.DateHelper;
import app.transfer.RecordCodec;

public class MeasurementEntry extends Entry {
    private Date date;
    /**
     * Boxed so an unmeasured value can be null; getDescription writes these values through
     * encodeDoubleOrNull.
     */
    private Double weight;
    private Double length;
    private Double head;
    private long profileRef;

    /**
     * Copies field by field, so both entries share the same Date object, and changing it through
     * one is visible in the other.
     */
    public MeasurementEntry(MeasurementEntry measurementEntry) {
        super(measurementEntry);
        this.date = null;
        this.weight = null;
        this.length = null;
        this.head = null;
        this.profileRef = -1;
        this.date = measurementEntry.date;
        this.weight = measurementEntry.weight;
        this.length = measurementEntry.length;
        this.head = measurementEntry.head;
        this.profileRef = measurementEntry.profileRef;
    }

    public MeasurementEntry(long entryId, long profileRef, Date date, Double weight, Double length, Double head) {
        super(entryId, profileRef, EntryType.Measurement);
        this.date = date;
        this.weight = weight;
        this.length = length;
        this.head = head;
        this.profileRef = profileRef;
    }

    /**
     * Layout: 1 date, 2 old profile id mapped through map, 3 to 5 weight, length and head, decoded
     * with decodeDouble rather than unquoted. The result is saved with id -1 as the
     * tracking-package MeasurementEntry, a different class with the same simple name.
     */
    public static void importMeasurement(Map<Long, Long> map, String[] fields) {
        if (fields.length != 6) {
            return;
        }
        Date date = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        long profileId = map.get(Long.parseLong(RecordCodec.unquote(fields[2]))).longValue();
        MeasurementDatabase.getInstance().saveEntry(new app.data.tracking.MeasurementEntry(-1, profileId, date, RecordCodec.decodeDouble(fields[3]), RecordCodec.decodeDouble(fields[4]), RecordCodec.decodeDouble(fields[5])), false);
    }

    @Override
    public String getDescription() {
        return RecordCodec.encodeInt(12) + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime())) + ";" + RecordCodec.encodeLong(getProfileRef()) + ";" + RecordCodec.encodeDoubleOrNull(this.weight) + ";" + RecordCodec.encodeDoubleOrNull(this.length) + ";" + RecordCodec.encodeDoubleOrNull(this.head) + "\n";
    }

    @Override
    public Entry copy() {
        return new MeasurementEntry(this);
    }

    /**
     * The key is the entry id itself, unlike FeedingEntry, which returns its connection reference.
     */
    @Override
    public long getKey() {
        return this.entryId;
    }

    @Override
    public Date getLastTime() {
        return this.date;
    }

    @Override
    public String getSummary() {
        return MyApplication.getAppContext().getResources().getString(R.string.label_addon_measurement) + " " + DateHelper.getInstance().formatDate(getFirstTime());
    }

    @Override
    public Date getFirstTime() {
        return this.date;
    }

    public Date getDate() {
        return this.date;
    }

    public Double getHeadValue() {
        return this.head;
    }

    public Double getLengthValue() {
        return this.length;
    }

    @Override
    public String toString() {
        return "MeasurementEntry{date=" + this.date + ", weightValue=" + this.weight + ", lengthValue=" + this.length + ", headValue=" + this.head + ", profileRef=" + this.profileRef + '}';
    }

    public Double getWeightValue() {
        return this.weight;
    }

    /**
     * Any type other than weight, length or head yields null, the same as an unset value.
     */
    public Double getValueFor(MeasurementType measurementType) {
        if (measurementType == MeasurementType.Weight) {
            return this.weight;
        }
        if (measurementType == MeasurementType.Length) {
            return this.length;
        }
        if (measurementType == MeasurementType.Head) {
            return this.head;
        }
        return null;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Unmatched types are ignored, so all three values stay as they were.
     */
    public void setValueFor(MeasurementType measurementType, Double value) {
        if (measurementType == MeasurementType.Weight) {
            this.weight = value;
        } else if (measurementType == MeasurementType.Length) {
            this.length = value;
        } else if (measurementType == MeasurementType.Head) {
            this.head = value;
        }
    }
}
