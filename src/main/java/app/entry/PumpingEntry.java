/*
 * Represents one timed pumping session with an amount on top of TimeEntry, and reads such sessions
 * back from exported rows. Both static import methods parse the same eight-field row (start, end,
 * sub-type code, legacy connection id and key, profile id, amount). They resolve the connection
 * and profile ids for the current database and store an IntervalEntry through PumpingDatabase. The
 * converted variant also turns the amount from fluid ounces into millilitres when the database is
 * set to ounces. Instance methods show the amount in the user's volume unit through UnitConverter,
 * and also give a side label, a summary line and an export description that adds the amount to the
 * parent's.
 */
package app.entry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Date;
import java.util.Map;

import app.data.tracking.DatabaseManager;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.IntervalEntry;
import app.data.tracking.MainDatabase;
import app.format.DateHelper;
import app.format.UnitConverter;
import app.measurement.MeasurementType;
import app.transfer.ImportExportManager;
import app.transfer.RecordCodec;
import data.DatabaseRegistry;

public class PumpingEntry extends TimeEntry {

    /**
     * Stored as given; formatAmount hands it to UnitConverter's pumping format, which reads it as
     * millilitres and converts to fluid ounces when the volume setting is not metric.
     */
    private double amount = 0.0;

    public PumpingEntry(long id, long profileRef, Date startTime, Date endTime, EntryType entryType, double amount,
                        long connectionRef) {
        super(id, profileRef, startTime, endTime, entryType, connectionRef);
        this.amount = amount;
    }

    public PumpingEntry(PumpingEntry other) {
        super(other);
        this.amount = other.amount;
    }

    /**
     * Converts to the chosen volume unit and adds its label, so in an imperial setting 56.8261484
     * gives 2 followed by the ounce label.
     */
    public static String formatAmount(double value) {
        return UnitConverter.getInstance().format(value, MeasurementType.Pumping);
    }

    public static void importTimeEntry(Map<Long, Long> idBasisMap, String[] fields) {
        // A row with any length other than eight is skipped without saving. Field 0 is never read.
        if (fields.length != 8) {
            return;
        }

        Date startTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        Date endTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[2]));
        int subTypeCode = Integer.parseInt(RecordCodec.unquote(fields[3]));
        EntryType entryType = EntryType.fromCode(subTypeCode);
        long connectionRefLegacy = Long.parseLong(RecordCodec.unquote(fields[4]));
        String[] connectionKey = RecordCodec.splitFields(RecordCodec.unquote(fields[5]));
        // The category comes from the sub-type, so resolveId searches for the legacy id and key
        // among entries of that category.
        EntryCategory connectionCategory = entryType.getCategory();
        long connectionRef = ImportExportManager.getInstance().resolveId(connectionRefLegacy, connectionKey, connectionCategory);

        // The profile id in field 6 must be a key of idBasisMap, because unboxing the null from a
        // missing key throws a NullPointerException.
        long profileRef = idBasisMap.get(Long.parseLong(RecordCodec.unquote(fields[6])));
        // The amount is parsed without unquoting and saved with no unit conversion.
        double amount = Double.parseDouble(fields[7]);

        IntervalEntry intervalEntry = new IntervalEntry(-1, profileRef, entryType, startTime, endTime, connectionRef,
            amount);
        PumpingDatabase.getInstance().saveEntry(intervalEntry, false);
    }

    /**
     * Reads the same row layout as importTimeEntry, but treats the amount as fluid ounces when the
     * database's unit flag says ounces.
     */
    public static void importPumpingConverted(Map<Long, Long> idBasisMap, String[] fields) {
        if (fields.length != 8) {
            return;
        }

        // The unit flag is read and the database is released before any parsing, so the handle is
        // held only for that one query.
        DatabaseManager manager = DatabaseRegistry.getInstance().getDatabase().getHelper();
        boolean ounceFormat = MainDatabase.isOunceUnit(manager.acquireDatabase());
        manager.releaseDatabase();

        Date startTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        Date endTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[2]));
        int subTypeCode = Integer.parseInt(RecordCodec.unquote(fields[3]));
        EntryType entryType = EntryType.fromCode(subTypeCode);
        long connectionRefLegacy = Long.parseLong(RecordCodec.unquote(fields[4]));
        String[] connectionKey = RecordCodec.splitFields(RecordCodec.unquote(fields[5]));
        EntryCategory connectionCategory = entryType.getCategory();
        long connectionRef = ImportExportManager.getInstance().resolveId(connectionRefLegacy, connectionKey, connectionCategory);

        long profileRef = idBasisMap.get(Long.parseLong(RecordCodec.unquote(fields[6])));
        double amount = Double.parseDouble(fields[7]);

        double convertedValue;
        // For example, 2 fl oz becomes 2 × 28.4130742 = 56.8261484 ml. Without the ounce flag the
        // amount is kept unchanged.
        if (ounceFormat) {
            convertedValue = UnitConverter.getInstance().fluidOuncesToMl(amount);
        } else {
            convertedValue = amount;
        }
        IntervalEntry intervalEntry = new IntervalEntry(-1, profileRef, entryType, startTime, endTime, connectionRef,
            convertedValue);
        PumpingDatabase.getInstance().saveEntry(intervalEntry, false);
    }

    public String getFormattedAmount() {
        return formatAmount(amount);
    }

    public String getSideLabel() {
        // Only the left and right pumping types get a localized label. Every other type yields an
        // empty string.
        if (type == EntryType.Pumping_Left) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_left);
        } else if (type == EntryType.Pumping_Right) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_right);
        } else {
            return "";
        }
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public Entry copy() {
        return new PumpingEntry(this);
    }

    @Override
    public String getDescription() {
        // Removes every newline from the parent's description so the amount lands on the same row,
        // then ends the row with a single newline.
        return super.getDescription().replace("\n", "") + ";" + amount + "\n";
    }

    @Override
    public String getSummary() {
        // Builds the localized pumping label followed by the start and end date-times joined by "
        // - ".
        return MyApplication.getAppContext().getResources().getString(R.string.label_pumping) + " "
            + DateHelper.getInstance().formatDateTime(startDate)
            + " - "
            + DateHelper.getInstance().formatDateTime(endDate);
    }

    @Override
    public String toString() {
        return "PumpingEntry{" +
            "amount=" + amount +
            ", startDate=" + startDate +
            ", endDate=" + endDate +
            ", connectionRef=" + connectionRef +
            ", id=" + entryId +
            ", entryType=" + type +
            ", profileRef=" + profileRef +
            '}';
    }

    @Override
    protected int getTypeCode() {
        return 14;
    }

    public double getAmount() {
        return amount;
    }
}
