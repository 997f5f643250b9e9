/*
 * Stores pumping sessions in the Pumping table, each with start and end times, a type code, an
 * amount and a ConnectionRef that groups rows under a PumpingComposite row. Entry lists and
 * single-entry lookups go through queryPumpingsOrdered, which builds a SELECT from a profile id, a
 * condition, a sort direction and a trailing clause and maps each row with readPumping. Inserts
 * and full updates notify listeners on request and then cancel the profile's pumping notifications
 * and reschedule pumping alarms. A separate PumpingStartTimeTable holds the left and right start
 * times of a session, keyed by profile.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.alarm.AlarmScheduler;
import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType;
import app.entry.PumpingEntry;
import app.format.SyncLogger;
import data.DatabaseRegistry;
import data.DayUtils;
import app.data.PumpingSession;
import app.data.SessionEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PumpingDatabase extends RepositoryBase implements EntryQuery, StartTimeStore{
	/**
	 * Created lazily; the constructor is private, so getInstance is the only way to obtain one.
	 */
	private static PumpingDatabase instance;
	
	private final MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
	/**
	 * Builds the before, after and from-date conditions used by the list queries.
	 */
	private final TableCounter counter = new TableCounter();

	private PumpingDatabase() {
	}

	public static PumpingDatabase getInstance() {
		if (instance == null) {
			instance = new PumpingDatabase();
		}
		return instance;
	}

	@Override
	public ChangeType getEntryChangedType() {
		return ChangeType.PumpingEntryChanged;
	}

	@Override
	public Entry loadEntry(long profileId, EventType.EventSubtype subtype) {
		// The subtype is ignored; the most recently started session is returned.
		return getLast(profileId);
	}
	
	private PumpingEntry readPumping(RowCursor cursor) {
		long entryId = cursor.getLong("Id");
		long profileRef = cursor.getLong("ProfileRef");
		Date startTime = new Date(cursor.getLong("StartTime"));
		Date endTime = new Date(cursor.getLong("EndTime"));
		// Type is stored as an integer code and turned back through EntryType.fromCode.
		EntryType type = EntryType.fromCode(cursor.getInt("Type"));
		double amount = cursor.getDouble("Amount");
		long connectionRef = cursor.getLong("ConnectionRef");
		return new PumpingEntry(entryId, profileRef, startTime, endTime, type, amount, connectionRef);
	}

	private List<Entry> queryPumpings(long profileId, String condition, Boolean order, String lastCondition) {
		// The sort field is fixed to StartTime here.
		return queryPumpingsOrdered(profileId, condition, order, lastCondition, "ORDER BY StartTime");
	}

	/**
	 * A profileId of -1 or below drops the profile filter, leaving the condition as the only WHERE
	 * clause, or reading every row when it is empty. Example: profile 3, condition StartTime <
	 * 500, order true and LIMIT 1 give ... WHERE ProfileRef = 3 AND StartTime < 500 ORDER BY
	 * StartTime DESC LIMIT 1.
	 */
	private List<Entry> queryPumpingsOrdered(long profileId, String condition, Boolean order, String lastCondition,
											String orderField) {
		List<Entry> result = new ArrayList<Entry>();
		
		String dir = "ASC";
        if(order){
        	dir = "DESC";
        }
		
		String query = "Select Id, ProfileRef, StartTime, EndTime, Type, ConnectionRef, Amount FROM Pumping ";
		
		if(profileId > -1){
			query = "Select Id, ProfileRef, StartTime, EndTime, Type, ConnectionRef, Amount " +
			"FROM Pumping WHERE ProfileRef = " + profileId + " ";
			if(!condition.isEmpty()) {
				query += " AND " + condition;
			}
		}
		else if(!condition.isEmpty()) {
			query = "Select Id, ProfileRef, StartTime, EndTime, Type, ConnectionRef, Amount FROM Pumping "
					+ " WHERE " + condition;
		}
		
		query += " " + orderField + " " + dir + " " + lastCondition;
		
		RowCursor cursor = database.query(query);
		while(cursor.moveToNext()){
			result.add(readPumping(cursor));
		}
		
		return result;
	}

	@Override
	public void clearAll(boolean notify) {
		SyncLogger.logInfo("clearPumpingDatabase");
		
		// Start times, composites and both comment tables are cleared together with the sessions.
		database.execSql("DELETE FROM Pumping");
		database.execSql("DELETE FROM PumpingStartTimeTable");
		database.execSql("DELETE FROM PumpingComposite");
		database.execSql("DELETE FROM CommentPumpingComposite");
		database.execSql("DELETE FROM CommentPumping");
		
		if(notify){
			database.notifyListeners(ChangeType.PumpingEntryChanged);
		}
	}

	@Override
	public List<Date> getDates(long profileId) {
		return DayUtils.getEntryDays(profileId, "Pumping");
	}
	
	/**
	 * 根据开始时间获取对应时间之前的数据
	 * @param profileId	宝宝信息ID
	 * @param startTime	开始时间
	 * @return Entry	实体类
	 */
	@Override
	public Entry getLatestBefore(long profileId, Date startTime) {
		
		// Strictly earlier start, newest first, one row: the session just before startTime; one
		// starting exactly at startTime is not returned.
		List<Entry> result = queryPumpings(profileId, "StartTime < " + startTime.getTime(), Boolean.TRUE, "LIMIT 1");
		
		if(result != null && result.size() != 0){
			return result.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * 获取最早的吸奶器记录
	 * @param profileId 宝宝信息ID
	 * @return Entry 吸奶器实体信息
	 */
	@Override
	public Entry getFirst(long profileId) {
		// Ascending with LIMIT 1 yields the earliest session.
		List<Entry> result = queryPumpings(profileId, "", Boolean.FALSE, "LIMIT 1");

		if(result != null && result.size() != 0){
			return result.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * 获取最新的吸奶器记录
	 * @param profileId 宝宝信息ID
	 * @return Entry 吸奶器实体信息
	 */
	@Override
	public Entry getLatest(long profileId) {
		// Same result as getLast.
		return getLast(profileId);
	}

	/**
	 * 获取最新的吸奶器记录
	 * @param profileId 宝宝信息ID
	 * @return Entry 吸奶器实体信息
	 */
	@Override
	public Entry getLast(long profileId) {
		// Descending with LIMIT 1 yields the most recently started session.
		List<Entry> result = queryPumpings(profileId, "", Boolean.TRUE, "LIMIT 1");

		if(result != null && result.size() != 0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 获取指定宝宝的全部吸奶器记录
	 * @param profileId 宝宝信息ID
	 * @return List<Entry> 吸奶器实体信息
	 */
	@Override
	public List<Entry> listEntries(long profileId) {
        return queryPumpings(profileId, "", Boolean.FALSE, "");
	}

	@Override
	public List<Entry> getEntriesBefore(long profileId) {
		// No profile id is passed, so any profile restriction has to come from the counter's
		// condition.
		return queryPumpings(-1, counter.beforeCondition(profileId), Boolean.FALSE, "");
	}
	
	public List<Entry> getEntriesInRange(long profileId, Date startDate, Date endDate) {
        // Selects sessions overlapping the range: for 100..200, a session 50..150 is kept, while
        // 200..250 is dropped because its start is not before 200.
        return queryPumpings(profileId, "EndTime > " + startDate.getTime() + " AND StartTime < " + endDate.getTime(), Boolean.FALSE, "");
	}
	
	/**
	 * 删除该宝宝的吸奶开始时间记录
	 * @param entry 开始时间信息
	 */
	@Override
	public void deleteStartTimes(SessionEntry entry) {
		// Removes every start-time row of the entry's profile, not only the row with the entry's
		// id.
		database.execSql("DELETE FROM PumpingStartTimeTable " +
				"WHERE ProfileRef = " + entry.getProfileRef());
	}

	@Override
	public List<Entry> getEntriesAfter(long profileId) {
		// Newest first, with the condition built by the counter.
		return queryPumpings(profileId, counter.afterCondition(), Boolean.TRUE, "");
	}

    /**
     * Changes only the Amount column; no listeners are notified and alarms are left as they are.
     */
    public void updateAmount(long pumpingId, double newAmount){
        ContentValues values = new ContentValues();
        values.put("Amount", newAmount);
        database.updateById("Pumping", values, pumpingId);
    }

    @Override
    public Entry findEntry(long entryId, EntryType entryType) {
		// Profile -1 means the id is searched across all profiles.
		List<Entry> result = queryPumpings(-1, "Id = " + entryId, Boolean.FALSE, "");
		if(result == null || result.size() == 0)
			return null;
		return result.get(0);
	}

	@Override
	public int countEntries() {
		return TableCounter.countRows("Pumping");
	}

    @Override
	public long saveEntry(BaseEntry entry, boolean notify) {
		
		// Only timed entries can be stored; anything else is logged and refused with -1.
		if (entry instanceof TimedEntry == false) {
			SyncLogger.logErrorMessage("EntryDatabasePumping",
					"wrong update object: " + entry);
			return -1;
		}
		
		long result = -1;
		
		ContentValues values = new ContentValues();
		
		// An IntervalEntry here has already passed the TimedEntry check; a new one is inserted
		// with its amount, an existing one gets its amount added to the update values.
		if (entry instanceof IntervalEntry) {
			IntervalEntry pumping = (IntervalEntry)entry;
			if (pumping.entryId < 0) {
				return insertPumping(pumping.profileRef, pumping.type,
						pumping.startDate, pumping.endDate, pumping.connectionRef,
						pumping.amount, notify);
			}
			values.put("Amount", pumping.amount);
		} else if (entry.entryId < 0) {
			SyncLogger.logErrorMessage("EntryDatabasePumping",
					"wrong update object with id < 0: " + entry);
			return -1;
		}
		
		if (entry instanceof TimedEntry) {
			TimedEntry pumping = (TimedEntry)entry;
			values.put("StartTime", entry.startDate.getTime());
			values.put("EndTime", pumping.endDate.getTime());
			values.put("Type", entry.type.getCode());
			values.put("ConnectionRef", entry.connectionRef);
			values.put("ProfileRef", entry.profileRef);
			// The row is updated by id, and the entry's own id becomes the result.
			database.updateById("Pumping", values, entry.entryId);
			result = pumping.entryId;
		}
		
		if (notify) {
			database.notifyListeners(ChangeType.PumpingEntryChanged);
		}
		
		// The profile's pumping notifications are cancelled and alarms rescheduled even when
		// notify is false.
		AlarmScheduler.getInstance().cancelNotifications(EntryCategory.Pumping, entry.profileRef);
		AlarmScheduler.getInstance().rescheduleAlarmsOfCategory(EntryCategory.Pumping);
		
		return result;
	}

	public long insertPumping(long profileId, EntryType type, Date startDate, Date endDate, long pumpingRef,
							  double amount, boolean notify) {

		// A negative reference first creates a blank composite, so every session inserted here
		// gets a ConnectionRef.
		if (pumpingRef < 0) {
			pumpingRef = insertComposite();
		}

        ContentValues values = new ContentValues();
        values.put("StartTime", startDate.getTime());
        values.put("EndTime", endDate.getTime());
        values.put("Type", type.getCode());
        values.put("ConnectionRef", pumpingRef);
        values.put("ProfileRef", profileId);
        values.put("Amount", amount);
		
		long result = database.insertRow("Pumping", values);
		
		if(notify){
			// This text is only logged for debugging and is never executed; the insert itself
			// already ran above.
			String cmd = "INSERT INTO Pumping (StartTime, EndTime, Type, ConnectionRef, ProfileRef, Amount) " +
					"VALUES('" + startDate.getTime() + "'," + endDate.getTime() + "," + type.getCode() 
					+ "," + pumpingRef + "," + profileId + ", " + amount + ")";
			SyncLogger.logDebug("cmd: " + cmd);
		}

		if (notify) {
			database.notifyListeners(ChangeType.PumpingEntryChanged);
		}
		
		// As in saveEntry, alarms are refreshed regardless of notify.
		AlarmScheduler.getInstance().cancelNotifications(EntryCategory.Pumping, profileId);
		AlarmScheduler.getInstance().rescheduleAlarmsOfCategory(EntryCategory.Pumping);
		return result;
	}

	public long insertComposite() {
		// Adds a blank PumpingComposite row; the returned value becomes the new session's
		// ConnectionRef.
		return database.insertBlankRecord(null, "PumpingComposite", "Name", ChangeType.PumpingEntryChanged, true);
	}

	@Override
	public void saveStartTime(SessionEntry entry) {
		PumpingSession pumpingEntry = (PumpingSession) entry;
		// A missing left or right start time is stored as a null column, which getStartTime reads
		// back as an unset side.
		Long leftTime = pumpingEntry.getLeftStartTime() == null ? null : pumpingEntry
				.getLeftStartTime().getTime();
		Long rightTime = pumpingEntry.getRightStartTime() == null ? null : pumpingEntry
				.getRightStartTime().getTime();

        ContentValues values = new ContentValues();
        values.put("StartTimeLeft", leftTime);
        values.put("StartTimeRight", rightTime);
        values.put("ConnectionRef", pumpingEntry.getCompositeRef());
        values.put("ProfileRef", pumpingEntry.getProfileRef());
		
		// A new session inserts a row and writes the generated id back onto the entry; otherwise
		// the update matches by profile, so all start-time rows of that profile are overwritten.
		if (pumpingEntry.getEntryId() < 0) {
			long id = database.insertRow("PumpingStartTimeTable",values);
			pumpingEntry.setEntryId(id);
		} else {
			database.updateWhere("PumpingStartTimeTable", values,
					"ProfileRef = " + pumpingEntry.getProfileRef());
		}
	}

	@Override
	public PumpingSession getStartTime(long profileId) {
		String query = "Select Id, StartTimeLeft, StartTimeRight, ProfileRef, ConnectionRef " +
				"FROM PumpingStartTimeTable WHERE ProfileRef = " + profileId;
		
		RowCursor cursor = database.query(query);
		PumpingSession result = null;
		// Only the first matching row is read; null when the profile has no start-time row.
		if (cursor.moveToNext()) {
			result = new PumpingSession();
			if (!cursor.isNull("StartTimeLeft")) {
				result.setLeftStartTime(new Date(cursor.getLong("StartTimeLeft")));
			}
			if (!cursor.isNull("StartTimeRight")) {
				result.setRightStartTime(new Date(cursor.getLong("StartTimeRight")));
			}
			result.setEntryId(cursor.getLong("Id"));
			result.setProfileRef(cursor.getLong("ProfileRef"));
			// The composite reference is read as an int.
			result.setCompositeRef(cursor.getInt("ConnectionRef"));
		}
		return result;
	}
	
	@Override
	public List<Entry> getEntriesFromDate(long proflieId, Date startTime) {
		// Newest first, with the date condition built by the counter.
		return queryPumpings(proflieId, counter.fromDateCondition(startTime), Boolean.TRUE, "");
	}

	@Override
	public void deleteEntry(long entryId, EntryType type) {
		
		Entry entry = findEntry(entryId, type);
		if (entry == null)
			return;
		
		// The key is read while the entry still exists and is handed to deleteIfEmpty once the row
		// is gone.
		long connectionRef = entry.getKey();
		
		database.deleteRow("Pumping", entryId);

		PumpingCompositeRepository.getInstance().deleteIfEmpty(connectionRef);
		
		// Listeners are notified after the composite check.
		database.notifyListeners(ChangeType.PumpingEntryChanged);
	}
}
