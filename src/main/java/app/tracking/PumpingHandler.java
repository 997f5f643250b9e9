/*
 * Tracks left and right breast pumping per profile. A PumpingSession keeps a separate start time
 * for each side: start and addEntry set these times and save them. stopPumping turns the running
 * sides into stored pumping entries under the session's composite. buildResultMap totals durations
 * and amounts per side into a FeedingState. stop does nothing, so pumping ends only through
 * stopPumping.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.alarm.AlarmScheduler;
import data.BackgroundTask;
import app.data.PumpingSession;
import app.data.SessionEntry;
import app.data.tracking.PumpingCompositeRepository;
import app.data.tracking.PumpingDatabase;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.PumpingEntry;
import app.format.DateHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import ui.UiAction;

/**
 * Expression tracker for milk pumping sessions.
 */
public class PumpingHandler extends DataHandlerBase {


	private final PumpingDatabase pumpingStore;
	private final PumpingCompositeRepository sessionStore;


    /**
     * Constructor.
     *
     */
	public PumpingHandler() {
		super(EntryCategory.Pumping);
		pumpingStore = PumpingDatabase.getInstance();
		sessionStore = PumpingCompositeRepository.getInstance();
	}
	

	@Override
	protected void saveStartEntry(SessionEntry entry) {
		// Pumping start times are written through pumpingStore.saveStartTime instead; this
		// override only logs an exception carrying the current stack.
		SyncLogger.logException("DataHandlerPumping", new Exception());
	}


	@Override
	public void addEntry(long time, int dataType, EntryType entryType, final long profileId) {
		final PumpingSession entry = (PumpingSession) getEntry(profileId);
		// A data type equal to the ordinal of UiAction.EditRight sets the right start time; any
		// other value sets the left one.
		if(dataType == UiAction.EditRight.ordinal()) {
			entry.setRightStartTime(new Date(time));
		} else {
			entry.setLeftStartTime(new Date(time));
		}
		if(entryType != null) {
			entry.setBreastType(entryType);
		}
		
		// The save is handed to a background task via execute, while DataHub listeners are told
		// right away.
		new BackgroundTask() {
			public void runTask() {
				pumpingStore.saveStartTime(entry);
			}			
		}.execute();
		
		DataHub.getInstance().notifyListeners(profileId, this.entryType, UpdateType.Data);
	}


	@Override
	public SessionEntry start(Date time, EntryType eventType, final long profileId) {
		SyncLogger.logDebug("EntryDatabasePumping::startPressed: startTime=" + DateHelper.getInstance().formatDateTimeWithMillis(time) + ", type=" + eventType);
		
		PumpingSession entry = (PumpingSession) getEntry(profileId);
		if(entry == null) {
			entry = createEntry(profileId);
		}

		// Set start time, but separate left and right
		if(eventType == EntryType.Pumping_Left) {
			entry.setLeftStartTime(time);
		}
		else if(eventType == EntryType.Pumping_Right) {
			entry.setRightStartTime(time);
		}
		else {
			// For any other type both sides start, but only those not already running. When the
			// left is set here, the right gets a time one millisecond later, e.g. 10:00:00.000
			// left and 10:00:00.001 right. If the left was already running, the right gets the
			// given time unchanged.
			if(entry.getLeftStartTime() == null) {
				entry.setLeftStartTime(time);
				Calendar c = Calendar.getInstance();
				c.setTime(time);
				c.add(Calendar.MILLISECOND, 1);
				time = c.getTime();
			}
			if(entry.getRightStartTime() == null) {
				entry.setRightStartTime(time);
			}
		}
		
		pumpingStore.saveStartTime(entry);
		store.notifyListeners(ChangeType.PumpingEntryChanged);
		
		// Starting cancels pending pumping notifications for this profile, and the session is then
		// looked up again for the return value.
		AlarmScheduler.getInstance().cancelNotifications(EntryCategory.Pumping, profileId);
		return getEntry(profileId);
	}
	

	@Override
	public void stop(long profileId) {
	    // Ignore
	}


	@Override
	protected PumpingSession createEntry(long profileId) {
		PumpingSession entry = new PumpingSession();
		entry.setProfileRef(profileId);
		long cref = sessionStore.createComposite();
		entry.setCompositeRef(cref);
		return entry;
	}


	@Override
	protected FeedingState buildResultMap(long profileId) {
		FeedingState pumping = new FeedingState();
		
		boolean limitToToday = AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY);
		pumping.setSession(getEntry(profileId));
		
		List<CompositeEntry> entries = null;
		if(limitToToday) {
			entries = PumpingCompositeRepository.getInstance().getCompositesAt(profileId, new Date());
		} else {
			entries = PumpingCompositeRepository.getInstance().getComposites(profileId);
		}
		pumping.setEntries(entries);
		Totals totals = computeTotals(limitToToday, entries);
		
		this.addLastComposite(entries, profileId, pumpingStore, sessionStore);

		pumping.setEntries(entries);
		pumping.setDate(totals.earliestTime);
		// FeedingState fields are reused: feed count and feed index hold the left and right
		// minutes, and amount and weight hold the left and right amounts.
		pumping.setFeedCount(totals.leftDuration);
		pumping.setFeedIndex(totals.rightDuration);
		pumping.setAmount(totals.leftAmount);
		pumping.setWeight(totals.rightAmount);
		pumping.setLastEntry(sessionStore.loadCompositeAfter(entries));
		// Left pumping holds the latest stored entry and right pumping the last one; the next
		// entry is the composite keyed by that latest entry.
		pumping.setLeftPumping(pumpingStore.getLatest(profileId));
		pumping.setRightPumping(pumpingStore.getLast(profileId));

		if(pumping.getLeftPumping() != null) {
			pumping.setNextEntry(sessionStore.loadComposite(pumping.getLeftPumping().getKey()));
		}
		
		return pumping;
	}


	/**
	 * Calculates different pumping totals.
	 */
	private Totals computeTotals(boolean limitToToday, List<CompositeEntry> composites) {
		Totals totals = new Totals();
		
		for(CompositeEntry ce : composites) {
			List<Entry> entries = ce.getEntries();
			for(Entry e : entries) {
				// Durations come from a copy whose start was moved by adjustTime, while amounts
				// and the earliest last time come from the entry as given. Negative durations
				// count as zero.
				PumpingEntry entry = EntryCopier.copyPumping((PumpingEntry) e, limitToToday, true);
				if(entry.getType() == EntryType.Pumping_Left) {
					totals.leftDuration += Math.max(0, entry.getDurationMinutes());
					totals.leftAmount += entry.getAmount();
				} else if(entry.getType() == EntryType.Pumping_Right) {
					totals.rightDuration += Math.max(0, entry.getDurationMinutes());
					totals.rightAmount += entry.getAmount();
				}

				if(e.getLastTime().before(totals.earliestTime)) {
					totals.earliestTime = e.getLastTime();
				}
			}
		}

		return totals;
	}


	@Override
	public FeedingState getResultMap(long profileId) {
		return (FeedingState) super.getResultMap(profileId);
	}


	/**
	 * Saves the current pumping start times (if any) as pumping
	 * entries in the database and resets them. If no time is set
	 * in left or right breast, both entries are deleted instead
	 * and reset.
	 */
	public List<Long> stopPumping(EntryType breastType, long profileId) {
		// When a session exists, the list always ends with two ids: index 0 for the left entry and
		// index 1 for the right, with -1 for a side not stored. Without a session the list is
		// empty.
		List<Long> ids = new ArrayList<Long>();
		
		PumpingSession entry = (PumpingSession) getEntry(profileId);
		SyncLogger.logDebug("DataHandlerPumping::stopPressed::" + entry + " for profile " + profileId);
		
		if(entry == null) {
			return ids;
		}
		
		boolean delete = false;
		// Both sides stored in one call share this stop time.
		Date stopTime = new Date();
		if((breastType == EntryType.Pumping_Both) || (breastType == EntryType.Pumping_Left)) {
			if(entry.getLeftStartTime() != null) {
				long id = pumpingStore.insertPumping(profileId, EntryType.Pumping_Left, entry.getLeftStartTime(), stopTime, entry.getCompositeRef(), 0, false);
				ids.add(id);
			}
			// If the other side is not running, the whole session is deleted below; otherwise only
			// this side's start is cleared and the rest is saved.
			if(entry.getRightStartTime() == null) {
				delete = true;
			} else {
				entry.setLeftStartTime(null);
			}
		}
		if(ids.size() == 0) {
			ids.add(-1L);
		}
		if((breastType == EntryType.Pumping_Both) || (breastType == EntryType.Pumping_Right)) {
			if(entry.getRightStartTime() != null) {
				long id = pumpingStore.insertPumping(profileId, EntryType.Pumping_Right, entry.getRightStartTime(), stopTime, entry.getCompositeRef(), 0, false);
				ids.add(id);
			}
			// This check runs after the left block. So with Pumping_Both and both sides running,
			// the left start is already cleared here and the session is deleted.
			if(entry.getLeftStartTime() == null) {
				delete = true;
			} else {
				entry.setRightStartTime(null);
			}
		}
		if(ids.size() == 1) {
			ids.add(-1L);
		}
		if(delete) {
			pumpingStore.deleteStartTimes(entry);
		} else {
			pumpingStore.saveStartTime(entry);
		}

		store.notifyListeners(ChangeType.PumpingEntryChanged);
		return ids;
	}

	
	
	/**
	 * Totals data class.
	 */
	private class Totals {
		public int leftDuration = 0;
		public int rightDuration = 0;
		public double leftAmount = 0;
		public double rightAmount = 0;
		public Date earliestTime = new Date();
	}
}
