/*
 * Reads and writes rows of the Measurement table, where each row holds a profile reference, a time
 * and optional weight, length and head values. Every entry lookup goes through queryMeasurements,
 * which assembles a SELECT from a profile id, an extra condition, a sort direction and a trailing
 * clause, then maps each row with readMeasurement. Writes go through the shared MainDatabase;
 * inserts, deletes and notified updates then tell its listeners MeasurementEntryChanged. One
 * instance is handed out by getInstance.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryStore;
import app.entry.EntryType;
import app.entry.EventType;
import app.entry.MeasurementEntry;
import app.format.SyncLogger;
import data.DatabaseRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 测量数据库
 */
public class MeasurementDatabase implements EntryStore{
	
	/**
	 * Created lazily by getInstance; that method is synchronized, so concurrent first calls share
	 * one object.
	 */
	private static MeasurementDatabase instance;
	/**
	 * Taken from the registry once, when the single instance is constructed.
	 */
	private final MainDatabase database = DatabaseRegistry.getInstance().getDatabase();

	public static synchronized MeasurementDatabase getInstance() {
		if (instance == null) {
			instance = new MeasurementDatabase();
		}
		return instance;
	}

	/**
	 * Null weight, length or head columns become null rather than 0, so an unmeasured value stays
	 * distinguishable from a zero reading.
	 */
	private MeasurementEntry readMeasurement(RowCursor cursor) {
		long entryId = cursor.getLong("Id");
		long profileRef = cursor.getLong("ProfileRef");
		Date time = new Date(cursor.getLong("Time"));
		Double weight = cursor.isNull("WeightValue") ? null : cursor.getDouble("WeightValue");
		Double length = cursor.isNull("LengthValue") ? null : cursor.getDouble("LengthValue");
		Double head = cursor.isNull("HeadValue") ? null : cursor.getDouble("HeadValue");
		return new MeasurementEntry(entryId, profileRef, time, weight, length, head);
	}

	@Override
	public Entry findEntry(long entryId, EntryType entryType) {
		// Profile id -1 skips the profile filter, so the id alone selects the row across all
		// profiles; null when nothing matches.
		List<Entry> result = queryMeasurements(-1, "Id = " + entryId, Boolean.TRUE, "");
		if(result.isEmpty()) {
			return null;
		}
		return result.get(0);
	}

	/**
	 * The newest measurement of the profile; the subtype is not used here.
	 */
	@Override
	public Entry loadEntry(long profileId, EventType.EventSubtype subtype) {
		// Descending time with LIMIT 1 yields the newest row; for profile 7 the query ends WHERE
		// ProfileRef = 7 order by Time DESC LIMIT 1.
		List<Entry> result = queryMeasurements(profileId, "", Boolean.TRUE, "LIMIT 1");
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public int countEntries() {
		return TableCounter.countRows("Measurement");
	}
	
	@Override
	public List<Entry> listEntries(long profileId) {
        // Every measurement of the profile, oldest first.
        return queryMeasurements(profileId, "", Boolean.FALSE, "");
	}
	
	/***
	 * 根据指定ID获取测量数据
	 * @param measurementId
	 * @return
	 */
	public MeasurementEntry getMeasurement(long measurementId){
		return (MeasurementEntry) findEntry(measurementId, EntryType.Measurement);
	}
	
	/***
	 * 根据宝宝信息ID查询测量数据
	 * @param profileId 宝宝信息ID
	 * @param order true为降序，false为升序
	 * @return List<Entry>
	 */
	public List<Entry> getMeasurementsByProfile(long profileId, boolean order) {
        // order true sorts by Time descending, false ascending.
        return queryMeasurements(profileId, "ProfileRef = " + profileId, order, "");
	}
	
	/**
	 * A profileId of -1 or lower drops the profile filter, leaving a non-empty condition as the
	 * only WHERE clause, or reading the whole table when the condition is empty. lastCondition is
	 * appended after the ORDER BY, so it carries clauses such as LIMIT 1.
	 */
	protected List<Entry> queryMeasurements(long profileId, String condition, Boolean order, String lastCondition) {
		List<Entry> result = new ArrayList<Entry>();
		
		String dir = "ASC";
        if(order.booleanValue()){
        	dir = "DESC";
        }
		
		String query = "Select Id, ProfileRef, Time, WeightValue, LengthValue, HeadValue FROM Measurement ";
		
		if(profileId > -1){
			query = "Select Id, ProfileRef, Time, WeightValue, LengthValue, HeadValue FROM Measurement WHERE ProfileRef = " +
					profileId + " ";
			
			if(!condition.isEmpty()) {
                query += " AND " + condition;
			}
		}
		else if(!condition.isEmpty()) {
            query = "Select Id, ProfileRef, Time, WeightValue, LengthValue, HeadValue FROM Measurement  WHERE " + condition;
		}
		
		query += " order by Time " + dir + " "+ lastCondition;
		
		RowCursor cursor = database.queryWithArgs(query, new String[]{});
		while(cursor.moveToNext()){
			result.add(readMeasurement(cursor));
		}
		
		return result;
	}
	
	
	@Override
	public long saveEntry(BaseEntry entry, boolean notify) {
		// Anything other than the tracking package's MeasurementEntry is refused with -1.
		if (!(entry instanceof app.data.tracking.MeasurementEntry)) {
			return -1;
		}
		app.data.tracking.MeasurementEntry measurement = (app.data.tracking.MeasurementEntry) entry;
		ContentValues values = new ContentValues();
		long result;
		values.put("Time", measurement.startDate.getTime());
		values.put("ProfileRef", measurement.profileRef);
		values.put("WeightValue", measurement.primaryValue);
		values.put("LengthValue", measurement.secondaryValue);
		values.put("HeadValue", measurement.tertiaryValue);
		// A negative id marks a new row: the insert notifies listeners whatever notify says and
		// returns the new row id.
		if (measurement.entryId < 0) {
			result = database.insertRow("Measurement", values);
			SyncLogger.logDebug("Insert new measurement: Time: " + measurement.startDate.getTime() + ", ProfileRef: " + measurement.profileRef);
			database.notifyListeners(ChangeType.MeasurementEntryChanged);
			return result;
		} else {
			// Existing rows are updated by id and notified only when requested; the entry's own id
			// is returned.
			database.updateById("Measurement", values, entry.entryId);
            if(notify){
            	SyncLogger.logDebug("Update measurement: Time: " + measurement.startDate.getTime() + ", ProfileRef: " + measurement.profileRef);
				database.notifyListeners(ChangeType.MeasurementEntryChanged);
            }
            return measurement.entryId;
		}
	}
	
	@Override
	public void clearAll(boolean notify) {
		// The measurement comment table and its connection table are cleared along with the
		// measurements.
		database.execSql("DELETE FROM Measurement");
		database.execSql("DELETE FROM CommentMeasurementConnection");
		database.execSql("DELETE FROM CommentMeasurement");
		if (notify) {
			database.notifyListeners(ChangeType.MeasurementEntryChanged);
		}
	}

    @Override
    public void deleteEntry(long entryId, EntryType type) {
        // Looking the row up first makes an unknown id a no-op that sends no notification.
        MeasurementEntry entry = getMeasurement(entryId);
        if (entry == null) {
            return;
        }

        database.deleteRow("Measurement", entryId);
        database.notifyListeners(ChangeType.MeasurementEntryChanged);
    }
}
