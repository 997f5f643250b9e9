/*
 * Stores and reads the food category's records through a shared database handle. Breast feedings
 * come from the base class's table, bottle and food feedings from the Feeding table joined to Unit
 * and Item, and the running timer from the time table. Queries that cover both kinds run the base
 * query and queryFeedings with the same condition, then merge the two lists and sort and limit
 * them again in memory. A Feeding row points only at a unit, which points at its item, so a write
 * first finds or creates the item and then the unit. Items and units are matched by exact name,
 * and the timer row is keyed by profile.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.data.FoodEntry;
import app.data.SessionEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.EventType;
import app.entry.FeedingEntry;
import app.entry.FeedingItem;
import app.entry.FeedingUnit;
import app.entry.NursingEntry;
import app.format.DateHelper;
import app.format.SyncLogger;
import data.DayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Store of the food category: breast feedings (Nursing), bottle and food feedings (Feeding, with
 * the Item and Unit tables) and the running food timer (StartTimeTable). Both entry tables share
 * the meal reference (MealRef), so the queries of a session return both kinds.
 */
public class FoodDatabase extends EntryTableBase {
    private static FoodDatabase instance;

    /**
     * Flattens a Feeding row, its unit and its item into one derived table, so that conditions and
     * ORDER BY can use the aliased columns (ItemId, UnitName and the others) directly. The LEFT
     * JOINs keep feedings whose unit or item row is missing and leave those columns NULL. The
     * string ends in WHERE, so queryFeedings must always append a condition.
     */
    private static final String FEEDING_SELECT = "Select * FROM (Select Feeding.Id AS Id, Feeding.ProfileRef AS ProfileRef, "
            + "StartTime, EndTime, Amount, MealRef, EntryType, UnitRef, Unit.Name AS UnitName, Unit.Visibility AS UnitVisibility, "
            + "Item.Id AS ItemId, Item.Name AS ItemName, Item.Visibility AS ItemVisibility FROM Feeding "
            + "LEFT JOIN Unit ON Feeding.UnitRef = Unit.Id LEFT JOIN Item ON Unit.ItemRef = Item.Id) WHERE ";

    /**
     * Touches no table, because the upgrade of the database creates it from inside onUpgrade.
     */
    private FoodDatabase() {
        super(EntryCategory.Food);
    }

    /**
     * The method is synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized FoodDatabase getInstance() {
        if (instance == null) {
            instance = new FoodDatabase();
        }
        return instance;
    }

    //===================================================
    // Entries

    @Override
    protected Entry readEntry(RowCursor cursor) {
        // Rows of the base table are breast feedings: the Breast column holds the entry type code,
        // and MealRef ties the row to its session.
        return new NursingEntry(cursor.getLong("Id"), cursor.getLong("ProfileRef"), new Date(cursor.getLong("StartTime")),
                new Date(cursor.getLong("EndTime")), EntryType.fromCode(cursor.getInt("Breast")), cursor.getLong("MealRef"));
    }

    /**
     * Builds a FeedingEntry from one FEEDING_SELECT row. A NULL ItemId or UnitName means the join
     * found nothing, and that part is left null; a unit without an item gets item id -1. A NULL
     * EndTime stays null instead of becoming the epoch.
     */
    private FeedingEntry readFeeding(RowCursor cursor) {
        FeedingItem item = cursor.isNull("ItemId") ? null
                : new FeedingItem((int) cursor.getLong("ItemId"), cursor.getString("ItemName"), cursor.getInt("ItemVisibility"));
        FeedingUnit unit = cursor.isNull("UnitName") ? null
                : new FeedingUnit(cursor.getLong("UnitRef"), item == null ? -1 : item.getItemId(), cursor.getString("UnitName"), cursor.getInt("UnitVisibility"));
        Date end = cursor.isNull("EndTime") ? null : new Date(cursor.getLong("EndTime"));
        return new FeedingEntry(cursor.getLong("Id"), EntryType.fromCode(cursor.getInt("EntryType")), cursor.getLong("ProfileRef"),
                new Date(cursor.getLong("StartTime")), end, item, unit, cursor.getDouble("Amount"), cursor.getLong("MealRef"));
    }

    /**
     * A profileId of -1 or lower drops the profile filter, and "1 = 1" keeps the WHERE valid; an
     * empty condition adds nothing. The tail is appended as it is after the ORDER BY. Example:
     * profile 7, condition "Id = 3", desc and tail "LIMIT 1" give ...WHERE ProfileRef = 7 AND Id =
     * 3 ORDER BY StartTime DESC LIMIT 1.
     */
    private List<Entry> queryFeedings(long profileId, String condition, Boolean desc, String tail) {
        String query = FEEDING_SELECT + (profileId > -1 ? "ProfileRef = " + profileId : "1 = 1")
                + (condition.isEmpty() ? "" : " AND " + condition) + " ORDER BY StartTime" + (desc ? " DESC " : " ASC ") + tail;
        List<Entry> result = new ArrayList<>();
        RowCursor cursor = database.query(query);
        while (cursor.moveToNext()) {
            result.add(readFeeding(cursor));
        }
        return result;
    }

    /**
     * Nursing and feeding rows together, ordered by start time; a "LIMIT n" tail limits the merged
     * list.
     */
    @Override
    protected List<Entry> queryEntries(long profileId, String condition, Boolean desc, String tail) {
        // Each table applies the tail on its own, so with LIMIT n both lists hold up to n rows.
        // Merging, sorting by first time and trimming to n then leaves the overall n newest or
        // oldest. Example: LIMIT 1 descending fetches one nursing and one feeding, and only the
        // later of the two is kept.
        List<Entry> result = super.queryEntries(profileId, condition, desc, tail);
        result.addAll(queryFeedings(profileId, condition, desc, tail));
        final int direction = desc ? -1 : 1;
        Collections.sort(result, new Comparator<Entry>() {
            @Override
            public int compare(Entry lhs, Entry rhs) {
                return direction * lhs.getFirstTime().compareTo(rhs.getFirstTime());
            }
        });
        if (tail.trim().startsWith("LIMIT")) {
            // The text after the five letters LIMIT is parsed as the count, and entries are
            // removed from the end until the merged list has that many.
            int limit = Integer.parseInt(tail.trim().substring(5).trim());
            while (result.size() > limit) {
                result.remove(result.size() - 1);
            }
        }
        return result;
    }

    /**
     * Only the breast feedings of the profile.
     */
    public List<Entry> getEntriesForProfile(long profileId) {
        // Calls the base query directly, so no feedings are merged in; the order is ascending and
        // there is no limit.
        return super.queryEntries(profileId, "", Boolean.FALSE, "");
    }

    public List<Entry> getFeedingsBetween(long profileId, Date startDate, Date endDate) {
        // Overlap test: a feeding counts when it ends after startDate and starts before endDate. A
        // feeding without an end time is taken to end at its start.
        return queryEntries(profileId, "IFNULL(EndTime, StartTime) > " + startDate.getTime() + " AND StartTime < " + endDate.getTime(), Boolean.FALSE, "");
    }

    @Override
    public Entry getLatestBefore(long profileId, Date startTime) {
        // Descending with LIMIT 1 across both tables gives the single entry that started last
        // before startTime, or null when none did.
        List<Entry> result = queryEntries(profileId, "StartTime < " + startTime.getTime(), Boolean.TRUE, "LIMIT 1");
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The newest entry of the profile of the subtype's kind: Nursing gives breast feedings, Food
     * gives bottle and food feedings, any other subtype both.
     */
    @Override
    public Entry loadEntry(long profileId, EventType.EventSubtype subtype) {
        List<Entry> result;
        if (subtype == EventType.EventSubtype.Nursing) {
            result = super.queryEntries(profileId, "", Boolean.TRUE, "LIMIT 1");
        } else if (subtype == EventType.EventSubtype.Food) {
            result = queryFeedings(profileId, "", Boolean.TRUE, "LIMIT 1");
        } else {
            result = queryEntries(profileId, "", Boolean.TRUE, "LIMIT 1");
        }
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public Entry findEntry(long entryId, EntryType entryType) {
        // Nursing and Feeding number their rows each on their own, so only the type's table is asked.
        List<Entry> result = entryType != null && entryType.isFeeding()
                ? queryFeedings(-1, "Id = " + entryId, Boolean.FALSE, "")
                : super.queryEntries(-1, "Id = " + entryId, Boolean.FALSE, "");
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    protected String tableFor(EntryType entryType) {
        // Maps feeding types to the Feeding table; null and every other type map to the base table
        // name.
        return entryType != null && entryType.isFeeding() ? "Feeding" : tableName;
    }

    @Override
    public int countEntries() {
        // Counts every row of both tables, across all profiles.
        return TableCounter.countRows("Nursing") + TableCounter.countRows("Feeding");
    }

    @Override
    public List<Date> getDates(long profileId) {
        // A reverse-ordered set keeps a day that appears in both tables only once and lists the
        // days newest first.
        TreeSet<Date> days = new TreeSet<>(Collections.reverseOrder());
        days.addAll(DayUtils.getEntryDays(profileId, "Nursing"));
        days.addAll(DayUtils.getEntryDays(profileId, "Feeding"));
        return new ArrayList<>(days);
    }

    @Override
    public void clearAll(boolean notify) {
        // Empties every food table, including items, units, meals and comments, for all profiles;
        // listeners are told once, and only when notify is set.
        SyncLogger.logInfo("clearFoodDatabase");
        database.execSql("DELETE FROM Nursing");
        database.execSql("DELETE FROM Feeding");
        database.execSql("DELETE FROM StartTimeTable");
        database.execSql("DELETE FROM Unit");
        database.execSql("DELETE FROM Item");
        database.execSql("DELETE FROM Meal");
        database.execSql("DELETE FROM CommentMeal");
        database.execSql("DELETE FROM Comment");
        if (notify) {
            database.notifyListeners(getEntryChangedType());
        }
    }

    /**
     * Stores a bottle or food feeding by item and unit name; both are created when unknown (items
     * of water and mother milk hidden).
     */
    public long addFeeding(long id, long profileId, Date start, Date end, String itemName, String unitName, double amount,
                           long compositeRef, EntryType type, boolean notify) {
        // The hidden visibility takes effect only when the item is created here; an item found by
        // name keeps its stored visibility.
        int visibility = type == EntryType.Feeding_Water || type == EntryType.Feeding_Mothermilk ? HIDDEN : VISIBLE;
        // Null names are stored as empty strings, so every unnamed feeding shares the item and
        // unit named by the empty string.
        FeedingItem item = getOrCreateItem(itemName == null ? "" : itemName, visibility);
        FeedingUnit unit = getOrCreateUnit(item.getItemId(), unitName == null ? "" : unitName);
        return saveFeeding(id, profileId, start, end, item.getItemId(), unit.getUnitId(), amount, compositeRef, type, notify);
    }

    /**
     * A negative id inserts a Feeding row (in a new session when compositeRef is negative), any
     * other id updates it. The item is known through the unit. A null end is stored as NULL.
     */
    public long saveFeeding(long id, long profileId, Date start, Date end, long itemId, long unitId, double amount,
                            long compositeRef, EntryType type, boolean notify) {
        // A negative compositeRef opens a new session first, so the row always gets a MealRef.
        if (compositeRef < 0) {
            compositeRef = getCompositeRepository().createComposite();
        }
        ContentValues values = new ContentValues();
        values.put("StartTime", start.getTime());
        values.put("EndTime", end == null ? null : end.getTime());
        // Only the unit is stored; the itemId parameter is never written to the row.
        values.put("UnitRef", unitId);
        values.put("Amount", amount);
        values.put("MealRef", compositeRef);
        values.put("ProfileRef", profileId);
        values.put("EntryType", type.getCode());
        return writeRow("Feeding", values, id, profileId, notify);
    }

    /**
     * Stores a feeding of the given type now, in a new session, with the item, unit and amount of
     * the profile's last feeding of that type.
     */
    public void addDefaultEntry(long profileId, EntryType type) {
        // The profile's newest feeding of the same type serves as the template.
        List<Entry> last = queryFeedings(profileId, "EntryType = " + type.getCode(), Boolean.TRUE, "LIMIT 1");
        FeedingEntry template = last.isEmpty() ? null : (FeedingEntry) last.get(0);
        Date now = new Date();
        // Without a template, or with one whose unit row is gone, the feeding gets the empty item
        // and unit names (created on first use) and amount 0.
        if (template == null || template.getFeedingUnit() == null) {
            addFeeding(-1, profileId, now, now, "", "", 0, -1, type, true);
        } else {
            // Start and end are both now, so the entry has zero length; -1 as compositeRef puts it
            // in a new session.
            saveFeeding(-1, profileId, now, now, template.getFeedingItem() == null ? -1 : template.getFeedingItem().getItemId(),
                    template.getFeedingUnit().getUnitId(), template.getAmount(), -1, type, true);
        }
    }

    //===================================================
    // Items and units

    private List<FeedingItem> queryItems(String condition, String[] args) {
        List<FeedingItem> result = new ArrayList<>();
        // The condition is appended right after "FROM Item", so a non-empty one must begin with a
        // space; names are sorted case-insensitively.
        RowCursor cursor = database.queryWithArgs("Select Id, Name, Visibility FROM Item" + condition + " ORDER BY UPPER(Name)", args);
        while (cursor.moveToNext()) {
            // A NULL Visibility counts as VISIBLE, here and in the SQL filters below.
            result.add(new FeedingItem((int) cursor.getLong("Id"), cursor.getString("Name"), cursor.isNull("Visibility") ? VISIBLE : cursor.getInt("Visibility")));
        }
        return result;
    }

    public List<FeedingItem> getAllItems() {
        return queryItems("", new String[]{});
    }

    /**
     * The items that can be managed: shown and hidden ones, not archived ones.
     */
    public List<FeedingItem> getVisibleItems() {
        // Bound arguments arrive as strings; CAST makes ARCHIVED compare as a number against the
        // integer column.
        return queryItems(" WHERE IFNULL(Visibility, " + VISIBLE + ") != CAST(? AS INTEGER)", new String[]{"" + ARCHIVED});
    }

    public List<FeedingUnit> getUnitsForItem(long itemId) {
        List<FeedingUnit> result = new ArrayList<>();
        // Units come in Id order, which decides which unit getOrCreateUnit matches first.
        RowCursor cursor = database.queryWithArgs("Select Id, Name, ItemRef, Visibility FROM Unit WHERE ItemRef = ? ORDER BY Id",
                new String[]{"" + itemId});
        while (cursor.moveToNext()) {
            result.add(new FeedingUnit(cursor.getLong("Id"), cursor.getLong("ItemRef"), cursor.getString("Name"),
                    cursor.isNull("Visibility") ? VISIBLE : cursor.getInt("Visibility")));
        }
        return result;
    }

    public long saveItem(long id, String name, int visibility) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Visibility", visibility);
        // A negative id inserts the row and returns its new id without notifying listeners; an
        // update does notify them.
        if (id < 0) {
            return database.insertRow("Item", values);
        }
        database.updateById("Item", values, id);
        database.notifyListeners(getEntryChangedType());
        return id;
    }

    public long saveUnit(long id, String name, int visibility, long itemRef) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("ItemRef", itemRef);
        values.put("Visibility", visibility);
        // Units never notify listeners, neither on insert nor on update.
        if (id < 0) {
            return database.insertRow("Unit", values);
        }
        database.updateById("Unit", values, id);
        return id;
    }

    /**
     * Removes an item and its units; only for an item that no feeding uses.
     */
    public void deleteItem(long itemId) {
        // The units are deleted before the item, so no unit is left pointing at a removed item.
        for (FeedingUnit unit : getUnitsForItem(itemId)) {
            database.deleteRow("Unit", unit.getUnitId());
        }
        database.deleteRow("Item", itemId);
        database.notifyListeners(getEntryChangedType());
    }

    public FeedingItem getOrCreateItem(String name, int visibility) {
        // The name must match exactly through SQL =. When several items share the name, the first
        // in upper-case name order wins. Only a miss creates a new item, with the given
        // visibility.
        List<FeedingItem> items = queryItems(" WHERE Name = ?", new String[]{name});
        if (!items.isEmpty()) {
            return items.get(0);
        }
        long id = saveItem(-1, name, visibility);
        return new FeedingItem((int) id, name, visibility);
    }

    public FeedingUnit getOrCreateUnit(long itemId, String unit) {
        // String.equals makes the match exact and case-sensitive; the first unit in Id order wins.
        for (FeedingUnit feedingUnit : getUnitsForItem(itemId)) {
            if (feedingUnit.getName().equals(unit)) {
                return feedingUnit;
            }
        }
        // New units are always created visible.
        long id = saveUnit(-1, unit, VISIBLE, itemId);
        return new FeedingUnit(id, itemId, unit, VISIBLE);
    }

    /**
     * Names offered for a feeding of the type: the shown items used with that type or not used
     * yet, by name.
     */
    public List<String> getEntryNames(EntryType type) {
        // Subquery of the item ids that some feeding uses, reached through the feeding's unit.
        String used = "Select Unit.ItemRef FROM Feeding JOIN Unit ON Feeding.UnitRef = Unit.Id";
        // An item qualifies when it is visible and named, and either is used by a feeding of this
        // type or by no feeding at all. Example: an item used only by water feedings is offered
        // for water but not for any other feeding type.
        RowCursor cursor = database.queryWithArgs("Select Name FROM Item WHERE IFNULL(Visibility, " + VISIBLE + ") = CAST(? AS INTEGER) AND Name != ''"
                + " AND (Id IN (" + used + " WHERE Feeding.EntryType = ?) OR Id NOT IN (" + used + ")) ORDER BY UPPER(Name)",
                new String[]{"" + VISIBLE, "" + type.getCode()});
        List<String> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            result.add(cursor.getString("Name"));
        }
        return result;
    }

    /**
     * One line per feeding that uses the item ("" when none does).
     */
    public String getFeedingSummary(long itemId) {
        StringBuilder summary = new StringBuilder();
        // Feedings are listed newest first. Each line starts with a newline, so a non-empty result
        // begins with a line break.
        for (Entry entry : queryFeedings(-1, "ItemId = " + itemId, Boolean.TRUE, "")) {
            summary.append("\n").append(DateHelper.getInstance().formatDateTime(entry.getFirstTime()));
        }
        return summary.toString();
    }

    //===================================================
    // Running food timer

    /**
     * The item name is kept in the Item column and the unit in the Unit column; FoodEntry holds
     * the item name under getUnit() and the unit under getName() (see FoodDataHandler.startFood).
     */
    @Override
    public void saveStartTime(SessionEntry entry) {
        ContentValues values = new ContentValues();
        // The column name fields come from the base class; the breast type code goes into the
        // subtype column.
        values.put(startColumn, entry.getTime().getTime());
        values.put(subtypeColumn, entry.getBreastType().getCode());
        values.put(refColumn, entry.getCompositeRef());
        values.put(pauseColumn, entry.isPaused() ? 1 : 0);
        values.put(profileColumn, entry.getProfileRef());
        // Only a FoodEntry carries item, unit and amount; other session entries leave those
        // columns unset.
        if (entry instanceof FoodEntry) {
            FoodEntry food = (FoodEntry) entry;
            values.put("Item", food.getUnit());
            values.put("Unit", food.getName());
            values.put("Amount", food.getAmount());
        }
        // An entry without an id inserts a row and takes over its new id. Otherwise the update
        // matches by profile, not by id, so every timer row of the profile gets these values.
        if (entry.getEntryId() < 0) {
            entry.setEntryId(database.insertRow(timeTableName, values));
        } else {
            database.updateWhere(timeTableName, values, profileColumn + " = " + entry.getProfileRef());
        }
    }

    @Override
    public SessionEntry getStartTime(long profileId) {
        // Reads the columns by their literal names, which must agree with the column fields used
        // in saveStartTime.
        RowCursor cursor = database.query("Select Id, StartTime, Breast, MealRef, Pause, ProfileRef, Unit, Item, Amount FROM "
                + timeTableName + " WHERE ProfileRef = " + profileId);
        // Returns null when the profile has no timer row; when there are several, only the first
        // is read.
        if (!cursor.moveToNext()) {
            return null;
        }
        FoodEntry result = new FoodEntry();
        result.setEntryId(cursor.getLong("Id"));
        result.setTime(new Date(cursor.getLong("StartTime")));
        result.setBreastType(EntryType.fromCode(cursor.getInt("Breast")));
        result.setProfileRef(cursor.getLong("ProfileRef"));
        // A NULL MealRef leaves the FoodEntry's own default composite ref.
        if (!cursor.isNull("MealRef")) {
            result.setCompositeRef(cursor.getLong("MealRef"));
        }
        // A NULL Pause reads as not paused, and a NULL Amount below reads as 0.
        result.setPaused(!cursor.isNull("Pause") && cursor.getInt("Pause") != 0);
        result.setUnit(cursor.getString("Item"));
        result.setName(cursor.getString("Unit"));
        result.setAmount(cursor.isNull("Amount") ? 0 : cursor.getDouble("Amount"));
        return result;
    }
}
