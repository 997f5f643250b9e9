/*
 * Extends EntryStore with per-profile read queries: the change type to broadcast, the days that
 * have entries, entries before or from a start time, and the first, latest and last entry of a
 * profile.
 */
package app.data.tracking;

import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryStore;

import java.util.Date;
import java.util.List;

public interface EntryQuery extends EntryStore {
	public ChangeType getEntryChangedType();

	public List<Date> getDates(long profileId);

	public Entry getLatestBefore(long profileId, Date startTime);
	
	public List<Entry> getEntriesFromDate(long profileId, Date startTime);
	
	public List<Entry> getEntriesBefore(long profileId);

	public List<Entry> getEntriesAfter(long profileId);

	/**
	 * 获取最早的一条记录
	 * @param profileId 宝宝信息ID
	 * @return Entry 实体信息
	 */
    Entry getFirst(long profileId);

    Entry getLatest(long profileId);

	Entry getLast(long profileId);
}
