/*
 * Maps each table's local row id (OId) to a string id (UId) in the SyncId table, so rows can be
 * matched by UId. It also records which table every foreign-key column points to. getOrCreateUId
 * looks up or inserts a mapping, findOIdByUId goes the other way, and getReference answers which
 * table a reference column targets. The reference map is filled once, when the singleton is first
 * created.
 */
package app.device;

import android.content.ContentValues;

import app.data.tracking.MainDatabase;
import app.data.tracking.RowCursor;

import data.DatabaseRegistry;

import java.util.HashMap;
import java.util.Map;

public class SyncIdManager {
    private static SyncIdManager instance;
    /**
     * Taken from DatabaseRegistry when the instance is built; the singleton keeps this database
     * for its lifetime.
     */
    private final MainDatabase dao = DatabaseRegistry.getInstance().getDatabase();

    /**
     * Static map keyed by table name joined with field name, whose value is the referenced table.
     */
    private static final Map<String, String> referenceMap = new HashMap<String, String>();

    private void putReference(String foreignKeyTable, String foreignKeyField, String primaryKeyTable) {
        String key = referenceKey(foreignKeyTable, foreignKeyField);
        referenceMap.put(key, primaryKeyTable);

    }

    /**
     * Plain concatenation with no separator: ("Unit", "ItemRef") becomes "UnitItemRef".
     */
    private static String referenceKey(String foreignKeyTable, String foreignKeyField) {
        return foreignKeyTable + foreignKeyField;
    }

    // doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Synchronized, so concurrent first calls create one instance and register the references
     * once. A table/field pair that is not registered here makes getReference return null.
     */
    public static synchronized SyncIdManager getInstance() {
        if (instance == null) {
            instance = new SyncIdManager();
            {
                instance.putReference("Unit", "ItemRef", "Item");
                instance.putReference("Nursing", "ProfileRef", "Info");
                instance.putReference("Nursing", "MealRef", "Meal");
                instance.putReference("Feeding", "ProfileRef", "Info");
                instance.putReference("Feeding", "MealRef", "Meal");
                instance.putReference("Feeding", "UnitRef", "Unit");
                instance.putReference("CommentMeal", "MealRef", "Meal");
                instance.putReference("CommentMeal", "CommentRef", "Comment");
                instance.putReference("Pumping", "ProfileRef", "Info");
                instance.putReference("Pumping", "ConnectionRef", "PumpingComposite");
                // The pumping comment links, like the sleeping ones below.
                instance.putReference("CommentPumpingComposite", "CompositeRef", "PumpingComposite");
                instance.putReference("CommentPumpingComposite", "CommentRef", "CommentPumping");
                instance.putReference("Sleeping", "ProfileRef", "Info");
                instance.putReference("Sleeping", "ConnectionRef", "SleepingComposite");
                instance.putReference("CommentSleepingComposite", "CompositeRef", "SleepingComposite");
                instance.putReference("CommentSleepingComposite", "CommentRef", "CommentSleeping");
                instance.putReference("EventType", "ProfileRef", "Info");
                instance.putReference("Event", "ProfileRef", "Info");
                instance.putReference("Event", "EventTypeRef", "EventType");
                instance.putReference("CommentEventConnection", "EventRef", "Event");
                instance.putReference("CommentEventConnection", "CommentRef", "CommentEvent");
                instance.putReference("TemperatureType", "ProfileRef", "Info");
                instance.putReference("Temperature", "ProfileRef", "Info");
                instance.putReference("Temperature", "EventTypeRef", "TemperatureType");
                instance.putReference("CommentTemperatureConnection", "EventRef", "Temperature");
                instance.putReference("CommentTemperatureConnection", "CommentRef", "CommentTemperature");
                instance.putReference("Measurement", "ProfileRef", "Info");
                instance.putReference("CommentMeasurementConnection", "MeasurementRef", "Measurement");
                instance.putReference("CommentMeasurementConnection", "CommentRef", "CommentMeasurement");
            }
        }
        return instance;
    }

    /**
     * Stores the given UId for the row and table without checking for an existing mapping.
     */
    public void insertSyncId(long id, String tableName, String uId) {
        ContentValues values = new ContentValues();
        values.put("UId", uId);
        values.put("OId", id);
        values.put("TableName", tableName);

        dao.insertRow("SyncId", values);
    }



    /**
     * Creates a fresh UId from UniqueIdGenerator.nextId and returns the row values without
     * inserting them.
     */
    public ContentValues createSyncValues(long oId, String tableName) {
        String uId = UniqueIdGenerator.nextId();

        ContentValues values = new ContentValues();
        values.put("UId", uId);
        values.put("OId", oId);
        values.put("TableName", tableName);
        return values;
    }

    /**
     * Returns the OId of the first row with this UId. It returns null when no row matches or the
     * OId column is null.
     */
    public Long findOIdByUId(String uId) {
        String sql = "SELECT OId FROM SyncId WHERE UId = '" + escapeSqlValue(uId) + "'";

        RowCursor cursor = dao.query(sql);

        if (cursor.moveToNext()) {
            if (!cursor.isNull("OId")) {
                return cursor.getLong("OId");
            }
        }
        return null;
    }


    /**
     * For example, ("Feeding", "UnitRef") gives "Unit", and an unregistered pair gives null.
     */
    public String getReference(String foreignKeyTable, String foreignKeyField) {
        String key = referenceKey(foreignKeyTable, foreignKeyField);

        if (!referenceMap.containsKey(key)) {
            return null;
        }

        return referenceMap.get(key);
    }

    /**
     * Returns the stored UId for this row and table if one exists. Otherwise it inserts a new
     * mapping and returns its UId, so later calls for the same row return that same UId.
     */
    public String getOrCreateUId(long oId, String tableName) {
        RowCursor cursor = dao.query("SELECT UId FROM SyncId WHERE OId = " + oId + " AND TableName = '" + escapeSqlValue(tableName) + "'");
        if (cursor.moveToNext()) {
            return cursor.getString("UId");
        }

        ContentValues values = createSyncValues(oId, tableName);
        dao.insertRow("SyncId", values);
        return (String) values.get("UId");
    }
}
