/*
 * Feeding record that holds a time span, a food item, a unit, an amount, and a connection
 * reference that is returned as its key. Static import methods parse semicolon-separated record
 * fields, unquote them with RecordCodec, translate old ids to new ones and pass the result to
 * FoodDatabase. getDescription writes the ten-field form that importFoodEntryWithRefs reads back.
 * The display helpers choose names, units and categories from the entry type, and treat food and
 * formula differently from the other feedings.
 */
package app.entry;

import app.data.tracking.FoodCompositeRepository;
import app.data.tracking.FoodDatabase;
import app.diary.list.CategoryKey;
import app.format.DateHelper;
import app.format.FormatUtils;
import app.format.SyncLogger;
import app.format.UnitConverter;
import app.transfer.ImportExportManager;
import app.transfer.RecordCodec;
import app.ui.ThemeColors;
import data.DatabaseRegistry;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Date;
import java.util.Map;

public class FeedingEntry extends TimeEntry {
    UnitConverter calcHelper = UnitConverter.getInstance();
    private FeedingItem feedingItem;
    private FeedingUnit feedingUnit;
    private double amount;
    /**
     * Connection id kept in this class; getKey returns it, and the copy constructor reads it from
     * the source through getKey.
     */
    private long connectionRef;

    public FeedingEntry(long entryId, EntryType entryType, long profileRef, Date firstTime, Date lastTime, FeedingItem feedingItem, FeedingUnit feedingUnit, double amount, long connectionId) {
        super(entryId, profileRef, firstTime, lastTime, entryType, connectionId);
        this.feedingItem = feedingItem;
        this.feedingUnit = feedingUnit;
        this.amount = amount;
        this.connectionRef = connectionId;
    }

    /**
     * Copies through the getters, so the new entry shares the same item and unit objects; the
     * defaults assigned first are all overwritten.
     */
    public FeedingEntry(FeedingEntry feedingEntry) {
        super(feedingEntry);
        this.feedingUnit = null;
        this.feedingItem = null;
        this.amount = 0.0d;
        this.connectionRef = -1;
        this.feedingItem = feedingEntry.getFeedingItem();
        this.feedingUnit = feedingEntry.getFeedingUnit();
        this.amount = feedingEntry.getAmount();
        this.connectionRef = feedingEntry.getKey();
    }

    /**
     * Imports an eight-field record: 1 start time, 2 item name, 3 unit name, 4 amount, 5 and 6 the
     * old connection id and its record list, 7 the old profile id looked up in map. Any other
     * length is ignored and the end time is left null. Only an unparsable amount is caught, logged
     * and skipped.
     */
    public static void importFoodEntry(Map<Long, Long> map, String[] fields) {
        if (fields.length != 8) {
            return;
        }
        Date firstTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        String itemName = RecordCodec.unquote(fields[2]);
        String unitName = RecordCodec.unquote(fields[3]);
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(RecordCodec.unquote(fields[4]));
        } catch (NumberFormatException e) {
            SyncLogger.logErrorMessage("FeedingEntry", e.getLocalizedMessage());
            return;
        }
        // An old profile id missing from map makes the unboxing throw NullPointerException, and an
        // unparsable id throws NumberFormatException out of the method.
        FoodDatabase.getInstance().addFeeding(-1L, map.get(Long.parseLong(RecordCodec.unquote(fields[7]))).longValue(), firstTime, null, itemName, unitName, amount, ImportExportManager.getInstance().resolveId(Long.parseLong(RecordCodec.unquote(fields[5])), RecordCodec.splitFields(RecordCodec.unquote(fields[6])), EntryCategory.Food), EntryType.Feeding_Food, false);
    }

    /**
     * Same as importFoodEntry with an end time inserted at index 2, so every later field moves one
     * place and nine fields are required.
     */
    public static void importFoodEntryRange(Map<Long, Long> map, String[] fields) {
        if (fields.length != 9) {
            return;
        }
        Date firstTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        Date lastTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[2]));
        String itemName = RecordCodec.unquote(fields[3]);
        String unitName = RecordCodec.unquote(fields[4]);
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(RecordCodec.unquote(fields[5]));
        } catch (NumberFormatException e) {
            SyncLogger.logErrorMessage("FeedingEntry", e.getLocalizedMessage());
            return;
        }
        FoodDatabase.getInstance().addFeeding(-1L, map.get(Long.parseLong(RecordCodec.unquote(fields[8]))).longValue(), firstTime, lastTime, itemName, unitName, amount, ImportExportManager.getInstance().resolveId(Long.parseLong(RecordCodec.unquote(fields[6])), RecordCodec.splitFields(RecordCodec.unquote(fields[7])), EntryCategory.Food), EntryType.Feeding_Food, false);
    }

    /**
     * Seven-field variant with no profile field: the entry goes to the active profile, with a
     * connection resolved from fields 5 and 6.
     */
    public static void importTimeEntryWithNewConnection(String[] fields) {
        if (fields.length != 7) {
            return;
        }
        Date firstTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        String itemName = RecordCodec.unquote(fields[2]);
        String unitName = RecordCodec.unquote(fields[3]);
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(RecordCodec.unquote(fields[4]));
        } catch (NumberFormatException e) {
            SyncLogger.logErrorMessage("FeedingEntry", e.getLocalizedMessage());
            return;
        }
        FoodDatabase.getInstance().addFeeding(-1L, DatabaseRegistry.getInstance().getDatabase().getActiveProfile(false).getEntryId(), firstTime, null, itemName, unitName, amount, ImportExportManager.getInstance().resolveId(Long.parseLong(RecordCodec.unquote(fields[5])), RecordCodec.splitFields(RecordCodec.unquote(fields[6])), EntryCategory.Food), EntryType.Feeding_Food, false);
    }

    /**
     * Reads the layout that getDescription writes. Item and unit arrive as old ids translated
     * through itemIds and unitIds, so those maps must already hold them. Field 9 supplies the
     * entry type code instead of the fixed Feeding_Food.
     */
    public static void importFoodEntryWithRefs(Map<Long, Long> profileIds, Map<Long, Long> itemIds, Map<Long, Long> unitIds, String[] fields) {
        if (fields.length != 10) {
            return;
        }
        Date firstTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[1]));
        Date lastTime = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(fields[2]));
        long itemId = itemIds.get(Long.parseLong(RecordCodec.unquote(fields[3]))).longValue();
        long unitId = unitIds.get(Long.parseLong(RecordCodec.unquote(fields[4]))).longValue();
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(RecordCodec.unquote(fields[5]));
        } catch (NumberFormatException e) {
            SyncLogger.logErrorMessage("FeedingEntry", e.getLocalizedMessage());
            return;
        }
        FoodDatabase.getInstance().saveFeeding(-1L, profileIds.get(Long.parseLong(RecordCodec.unquote(fields[8]))).longValue(), firstTime, lastTime, itemId, unitId, amount, ImportExportManager.getInstance().resolveId(Long.parseLong(RecordCodec.unquote(fields[6])), RecordCodec.splitFields(RecordCodec.unquote(fields[7])), EntryCategory.Food), EntryType.fromCode(Integer.parseInt(RecordCodec.unquote(fields[9]))), false);
    }

    /**
     * Five-field short form read without unquoting: 1 time, 2 item name, 3 unit name, 4 amount. It
     * creates a fresh composite connection and uses the active profile.
     */
    public static void importFoodEntryShort(String[] fields) {
        if (fields.length != 5) {
            return;
        }
        Date firstTime = DateHelper.getInstance().parseDateTime(fields[1]);
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(fields[4]);
        } catch (NumberFormatException e) {
            SyncLogger.logErrorMessage("FeedingEntry", e.getLocalizedMessage());
            return;
        }
        long connectionId = FoodCompositeRepository.getInstance().createComposite();
        FoodDatabase.getInstance().addFeeding(-1L, DatabaseRegistry.getInstance().getDatabase().getActiveProfile(false).getEntryId(), firstTime, null, fields[2], fields[3], amount, connectionId, EntryType.Feeding_Food, false);
    }

    public double getAmount() {
        return this.amount;
    }

    /**
     * The result comes from ThemeColors for this entry's type.
     */
    public int getUnitIndex() {
        return ThemeColors.getInstance().getColor(getType());
    }

    /**
     * Returns the raw stored end time, which may be null, by bypassing the getLastTime override
     * that substitutes the start time.
     */
    public Date getStoredEndDate() {
        return super.getLastTime();
    }

    /**
     * Liquid types go through the volume converter; all other types return the stored amount
     * unchanged.
     */
    public double getDisplayAmount() {
        return this.type.isFeedingLiquid() ? UnitConverter.getInstance().toVolumeUnitOrNull(getAmount()) : getAmount();
    }

    public FeedingItem getFeedingItem() {
        return this.feedingItem;
    }

    public FeedingUnit getFeedingUnit() {
        return this.feedingUnit;
    }

    /**
     * Food and formula entries show their item name, or an empty string when no item is set; every
     * other type shows its type label.
     */
    public String getItemName() {
        EntryType entryType = this.type;
        if (entryType != EntryType.Feeding_Food) {
            if (entryType != EntryType.Feeding_Formula) {
                return entryType.getLabel();
            }
        }
        return this.feedingItem == null ? "" : this.feedingItem.getName();
    }

    /**
     * Only Feeding_Food uses its own unit name, empty when unset; all other types, formula
     * included, show the converter's short volume unit.
     */
    public String getUnitName() {
        return this.type == EntryType.Feeding_Food ? this.feedingUnit == null ? "" : this.feedingUnit.getName() : this.calcHelper.getVolumeUnitShort();
    }

    /**
     * Uses the argument, not this entry's type. Formula, mother milk and water map to their own
     * categories, and Feeding_Food or any other type falls back to Food_Food.
     */
    public CategoryKey.Category toFoodCategory(EntryType entryType) {
        if (entryType != EntryType.Feeding_Food) {
            if (entryType == EntryType.Feeding_Formula) {
                return CategoryKey.Category.Food_Formula;
            }
            return entryType == EntryType.Feeding_Mothermilk ? CategoryKey.Category.Food_Mothermilk : entryType == EntryType.Feeding_Water ? CategoryKey.Category.Food_Water : CategoryKey.Category.Food_Food;
        }
        return CategoryKey.Category.Food_Food;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFeedingItem(FeedingItem feedingItem) {
        this.feedingItem = feedingItem;
    }

    public void setFeedingUnit(FeedingUnit feedingUnit) {
        this.feedingUnit = feedingUnit;
    }

    /**
     * Writes tag 17, then start, end, item id, unit id, amount, key, joined records for the key,
     * profile id and type code. Item and unit must be set. The end goes through getLastTime, so an
     * open entry stores its start time twice.
     */
    @Override
    public String getDescription() {
        return RecordCodec.encodeInt(17) + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime())) + ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getLastTime())) + ";" + RecordCodec.encodeLong(this.feedingItem.getItemId()) + ";" + RecordCodec.encodeLong(this.feedingUnit.getUnitId()) + ";" + RecordCodec.quote(Double.toString(getAmount())) + ";" + RecordCodec.encodeLong(getKey()) + ";" + RecordCodec.quote(RecordCodec.joinRecords(getKey(), EntryCategory.Food)) + ";" + RecordCodec.encodeLong(getProfileRef()) + ";" + RecordCodec.encodeInt(getType().getCode()) + "\n";
    }

    @Override
    public Entry copy() {
        return new FeedingEntry(this);
    }

    /**
     * Accepts only FeedingEntry instances and then defers to the superclass comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeedingEntry) {
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public long getKey() {
        return this.connectionRef;
    }

    /**
     * Falls back to the start time when no end is stored, so the result is null only when the
     * start is null too.
     */
    @Override
    public Date getLastTime() {
        return super.getLastTime() == null ? getFirstTime() : super.getLastTime();
    }

    @Override
    public EntryType getType() {
        return this.type;
    }

    @Override
    public String getSummary() {
        return MyApplication.getAppContext().getResources().getString(R.string.label_feeding) + " " + DateHelper.getInstance().formatDateTime(getFirstTime()) + " " + getItemName() + " " + FormatUtils.getFullDecimalFormat().format(getAmount()) + " " + getUnitName();
    }

    @Override
    public String toString() {
        return "FeedingEntry{feedingUnit=" + this.feedingUnit + ", feedingItem=" + this.feedingItem + ", amount=" + this.amount + ", connectionRef=" + this.connectionRef + ", calcHelper=" + this.calcHelper + '}';
    }

    /**
     * Matches the tag 17 written at the front of getDescription.
     */
    @Override
    protected int getTypeCode() {
        return 17;
    }
}
