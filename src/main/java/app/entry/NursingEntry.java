/*
 * Breastfeeding time span whose type marks the side. Both import methods parse raw, unquoted
 * fields, create a new composite connection and save a TimedEntry for the active profile through
 * FoodDatabase, ignoring any profile or connection in the input. validate adds the rule that the
 * end time must be set.
 */
package app.entry;

import android.content.res.Resources;

import app.data.tracking.FoodCompositeRepository;
import app.data.tracking.FoodDatabase;
import app.data.tracking.TimedEntry;
import app.format.DateHelper;
import app.transfer.RecordCodec;
import data.DatabaseRegistry;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Date;

public class NursingEntry extends TimeEntry {
    public NursingEntry(long entryId, long profileRef, Date startDate, Date endDate, EntryType nursingType, long connectionRef) {
        super(entryId, profileRef, startDate, endDate, nursingType, connectionRef);
    }

    public NursingEntry(NursingEntry entry) {
        super(entry);
    }

    /**
     * Reads fields 0 to 2 as start, end and type code with no length check, so a shorter array
     * throws ArrayIndexOutOfBoundsException and extra fields are ignored.
     */
    public static void importNursingEntryNow(String[] fields) {
        Date startDate = DateHelper.getInstance().parseDateTime(fields[0]);
        Date endDate = DateHelper.getInstance().parseDateTime(fields[1]);
        EntryType type = EntryType.fromCode(Integer.parseInt(fields[2]));
        long connectionId = FoodCompositeRepository.getInstance().createComposite();
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, DatabaseRegistry.getInstance().getDatabase().getActiveProfile(false).getEntryId(), startDate, endDate, type, connectionId), false);
    }

    /**
     * Four-field form whose field 0 is skipped: 1 start, 2 end, 3 type code; any other length is
     * ignored.
     */
    public static void importNursingEntry(String[] fields) {
        if (fields.length != 4) {
            return;
        }
        Date startDate = DateHelper.getInstance().parseDateTime(fields[1]);
        Date endDate = DateHelper.getInstance().parseDateTime(fields[2]);
        EntryType type = EntryType.fromCode(Integer.parseInt(fields[3]));
        long connectionId = FoodCompositeRepository.getInstance().createComposite();
        FoodDatabase.getInstance().saveEntry(new TimedEntry(-1, DatabaseRegistry.getInstance().getDatabase().getActiveProfile(false).getEntryId(), startDate, endDate, type, connectionId), false);
    }

    /**
     * The left and right types map to localized labels; any other type gives an empty string.
     */
    public String getSideLabel() {
        Resources resources = MyApplication.getAppContext().getResources();
        if (this.type == EntryType.Nursing_Left) {
            return resources.getString(R.string.label_left);
        }
        return this.type == EntryType.Nursing_Right ? resources.getString(R.string.label_right) : "";
    }

    /**
     * Writes tag 5, then six fields: start, end, type code, key, joined records for the key, and
     * profile id.
     */
    @Override
    public String getDescription() {
        return RecordCodec.encodeInt(5) + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime())) + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getLastTime())) + ";" + RecordCodec.encodeInt(getType().getCode()) + ";" + RecordCodec.encodeLong(getKey()) + ";" + RecordCodec.quote(RecordCodec.joinRecords(getKey(), EntryCategory.Food)) + ";" + RecordCodec.encodeLong(getProfileRef()) + "\n";
    }

    @Override
    public Entry copy() {
        return new NursingEntry(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NursingEntry) {
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public long getId() {
        return this.entryId;
    }

    @Override
    public String getSummary() {
        return MyApplication.getAppContext().getResources().getString(R.string.label_breastfeeding) + " " + DateHelper.getInstance().formatDateTime(getFirstTime()) + " - " + DateHelper.getInstance().formatDateTime(getLastTime()) + " " + getSideLabel();
    }

    /**
     * A missing end time fails with its own message before any superclass check runs; otherwise
     * the superclass decides.
     */
    @Override
    public OptionalValue validate() {
        return this.endDate == null ? new OptionalValue(R.string.label_error_time_not_set) : super.validate();
    }

    @Override
    public String toString() {
        return "NursingEntry: " + super.toString();
    }

    /**
     * Same tag 5 that starts the line written by getDescription.
     */
    @Override
    protected int getTypeCode() {
        return 5;
    }
}
