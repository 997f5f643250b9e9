/*
 * Supplies the Temperature table, its type and comment tables, entry type, change type and
 * category to EventTableBase, and maps rows into temperature entries and their event types. Each
 * temperature row stores a time, a Value and a reference to a TemperatureType row, which readEvent
 * resolves with a separate lookup for every row it reads.
 */
package app.data.tracking;

import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType2;
import app.entry.TemperatureEntry;
import app.entry.PumpingRecord;
import data.DayUtils;

import java.util.Date;

/***
 * 体温记录数据库
 */
public class TemperatureDatabase extends EventTableBase {
	private static TemperatureDatabase instance;

	/***
	 * 获取体温数据库对象
	 * @return
	 */
	public static TemperatureDatabase getInstance() {
		// Created lazily on first call; later calls return the same object.
		if (instance == null) {
			instance = new TemperatureDatabase();
		}
		return instance;
	}

	/***
	 * 体温注释对照表名
	 * @return
	 */
	@Override
	protected String getCommentConnectionTableName() {
		return "CommentTemperatureConnection";
	}
	
	@Override
	protected String getEventTypeTableName() {
		return "TemperatureType";
	}
	
	@Override
	protected String getEventTableName() {
		return "Temperature";
	}
	
	@Override
	protected String getCommentTableName() {
		return "CommentTemperature";
	}
	
	@Override
	protected EntryType getEntryType() {
		return EntryType.Temperature;
	}
	
	@Override
	protected ChangeType getChangeType() {
		return ChangeType.TemperatureEntryChanged;
	}
	
	@Override
	protected EntryCategory getEventType() {
		return EntryCategory.Temperature;
	}

	@Override
	protected Entry readEvent(RowCursor cursor) {
		long entryId = cursor.getLong("Id");
		long profileRef = cursor.getLong("ProfileRef");
		Date startTime = new Date(cursor.getLong("Time"));
		long eventTypeRef = cursor.getLong("EventTypeRef");
		// The Value column becomes the entry's amount.
		double amount = cursor.getDouble("Value");
		
		// Each row triggers its own type lookup by id; the result is cast to PumpingRecord, the
		// class readEventType builds.
		return new TemperatureEntry(
				entryId, (PumpingRecord)findEventTypeWhere("Id = " + eventTypeRef),
				profileRef, startTime, amount);
	}

	/***
	 * 读取体温类型记录
	 */
	@Override
	protected EventType2 readEventType(RowCursor cursor) {
		long entryId = cursor.getLong("Id");
		// Stored text is unescaped before use.
		String text = DayUtils.unescape(cursor.getString("Text"));
		// Only the flagged IsVisible value marks a type as hidden; every other value leaves it shown.
		boolean hidden = cursor.getInt("IsVisible") == TYPE_FLAGGED;
		int color = cursor.getInt("Color");
		int position = cursor.getInt("Position");
		long profileRef = cursor.getLong("ProfileRef");
		int type = cursor.getInt("Type");
		// IsTemperature is passed through as a raw int.
		int temperatureFlag = cursor.getInt("IsTemperature");
		return new PumpingRecord(entryId, text, color, position, profileRef, type, hidden, temperatureFlag);
	}

	@Override
	public ChangeType getEntryChangedType() {
		return ChangeType.TemperatureEntryChanged;
	}

}
