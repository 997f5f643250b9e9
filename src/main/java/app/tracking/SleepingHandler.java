/*
 * Tracks sleeping and crying for each profile. A running session holds a start time and a
 * composite reference, and saveStartEntry writes it as a timed entry that ends now. buildResultMap
 * gathers composites for today or for all time and totals the sleeping and crying minutes. It then
 * fills a SleepingState with the latest, last and next entries. clearProfile stops a session only
 * when one exists.
 */
package app.tracking;

import java.util.Date;
import java.util.List;

import app.data.SessionEntry;
import app.data.tracking.SleepingCompositeRepository;
import app.data.tracking.SleepingDatabase;
import app.data.tracking.TimedEntry;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.SleepingEntry;
import app.settings.AppSettings;

/**
 * Event tracker for sleeping and crying.
 */
public class SleepingHandler extends DataHandlerBase {


	private final SleepingCompositeRepository sessionStore;
	private final SleepingDatabase sleepStore;


    /**
     * Constructor.
     *
     */
	public SleepingHandler() {
		super(EntryCategory.Sleeping);

		sleepStore = SleepingDatabase.getInstance();
		sessionStore = SleepingCompositeRepository.getInstance();
	}


	@Override
	protected void saveStartEntry(SessionEntry entry) {
		// The session's start time, type and composite reference go into an entry with id -1 and
		// the current time as its end.
		TimedEntry te = new TimedEntry(-1, entry.getProfileRef(), entry.getTime(), new Date(), entry.getBreastType(), entry.getCompositeRef());
		sleepStore.saveEntry(te, true);
	}


	@Override
	protected SessionEntry createEntry(long profileId) {
		SessionEntry entry = new SessionEntry();
		entry.setProfileRef(profileId);
		// Each new session gets its own composite, created in the repository at once.
		long cref = sessionStore.createComposite();
		entry.setCompositeRef(cref);
		return entry;
	}


	@Override
	protected SleepingState buildResultMap(long profileId) {
		SleepingState sleeping = new SleepingState();
		
		boolean limitToToday = AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY);
		sleeping.setSession(getEntry(profileId));

		List<CompositeEntry> entries = null;
		if(limitToToday) {
			entries = SleepingCompositeRepository.getInstance().getCompositesAt(profileId, new Date());
		} else {
			entries = SleepingCompositeRepository.getInstance().getComposites(profileId);
		}
		sleeping.setEntries(entries);

		Totals totals = computeTotals(limitToToday, entries);
		
		// addLastComposite receives the same list that was stored just above, and the list is
		// stored again after it.
		this.addLastComposite(entries, profileId, sleepStore, sessionStore);

		sleeping.setEntries(entries);
		sleeping.setDate(totals.earliestTime);
		// The state's left and right counts carry the sleeping and crying minutes.
		sleeping.setLeftCount(totals.sleepingMinutes);
		sleeping.setRightCount(totals.cryingMinutes);
		sleeping.setLastEntry(sessionStore.loadCompositeAfter(entries));
		sleeping.setLeftPumping(sleepStore.getLatest(profileId));
		sleeping.setRightPumping(sleepStore.getLast(profileId));

		if(sleeping.getLeftPumping() != null) {
			// The next entry is the composite keyed by the latest entry, and it is loaded only
			// when a latest entry exists.
			sleeping.setNextEntry(sessionStore.loadComposite(sleeping.getLeftPumping().getKey()));
		}
		
		return sleeping;
	}


	/**
	 * Calculate event totals.
	 */
	private Totals computeTotals(boolean limitToToday, List<CompositeEntry> composites) {
		Totals totals = new Totals();
		
		for(CompositeEntry ce : composites) {
			List<Entry> entries = ce.getEntries();
			for(Entry e : entries) {
				// Durations come from a copy whose start was moved by adjustTime, while the
				// earliest time below uses the original entry's last time. Negative durations
				// count as zero.
				SleepingEntry entry = EntryCopier.copySleeping((SleepingEntry) e, limitToToday, true);
				if(entry.getType() == EntryType.Sleeping) {
					totals.sleepingMinutes += Math.max(0, entry.getDurationMinutes());
				} else if(entry.getType() == EntryType.Crying) {
					totals.cryingMinutes += Math.max(0, entry.getDurationMinutes());
				}

				if(e.getLastTime().before(totals.earliestTime)) {
					totals.earliestTime = e.getLastTime();
				}
			}
		}
		
		return totals;
	}


	@Override
	public SleepingState getResultMap(long profileId) {
		return (SleepingState) super.getResultMap(profileId);
	}


	/**
	 * Stops the running session of the given profile, if there is one.
	 */
	public void clearProfile(long profileId) {
		SessionEntry session = getEntry(profileId);
		if(session == null) {
			return;
		}

		stop(profileId);
	}
	
	
	/**
	 * Helper class for totals.
	 */
	private class Totals {
		public int sleepingMinutes = 0;
		public int cryingMinutes = 0;
		/**
		 * Starts at the time Totals is created, so it stays at that time unless an entry ended
		 * earlier.
		 */
		public Date earliestTime = new Date();
	}
}
