/*
 * Single-date measurement entry with up to three nullable values.
 */
package app.data.tracking;

import java.util.Date;

import app.entry.EntryType;

public class MeasurementEntry extends BaseEntry {
    public Double primaryValue;
    public Double secondaryValue;
    public Double tertiaryValue;

    public MeasurementEntry(long id, long profileRef, Date date, Double primaryValue, Double secondaryValue, Double tertiaryValue) {
        // Typed as Measurement, with its own id as BaseEntry's last argument; the boxed values may
        // be null.
        super(id, profileRef, date, EntryType.Measurement, id);
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.tertiaryValue = tertiaryValue;
    }
}
