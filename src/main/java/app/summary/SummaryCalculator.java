/*
 * Gathers the current profile's entries from the food, sleeping, pumping and comment-event stores
 * and folds them into a SummationResult. Each entry passes through every ActivityProcessor held by
 * a SummaryRegistry. calculate stores the date range in fields, loadRecords reads them to filter
 * each store by session type and range, and the processors then run entry by entry. Because the
 * range lives in instance fields, loadRecords depends on calculate having set them first.
 */
package app.summary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;

import app.data.tracking.CommentEventTable;
import app.data.tracking.FoodDatabase;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingDatabase;

import app.entry.Entry;

import tracking.stats.ActivityProcessor;

public class SummaryCalculator {
	
	private SummaryRegistry registry;
	private Date startDate = null;
	private Date endDate = null;
	
	public SummaryCalculator() {
		this(new SummaryRegistry());
	}

	/**
	 * Handlers come from this registry, and each result also receives it, so totals can later be
	 * looked up by tracker name.
	 */
	public SummaryCalculator(final SummaryRegistry registry) {
		this.registry = registry;
	}
	
	private ArrayList<Entry> loadRecords(SessionType sessionType) {
		ArrayList<Entry> records = new ArrayList<Entry>();
		long profileId = SessionManager.getInstance().getProfileId();

		// A range applies only when a start is given; a null start loads every entry whatever the
		// end. With a start but no end, the end becomes the current time, so a start of yesterday
		// covers up to now.
		final boolean limitDateRange = startDate != null;
		if (limitDateRange && endDate == null) {
			endDate = Calendar.getInstance().getTime();
		}

        // Each store is queried only for its own session type or for All, so Sleeping loads
        // sleeping entries alone.
        if (sessionType == SessionType.All || sessionType == SessionType.Nursing) {
            if (limitDateRange) {
                records.addAll(FoodDatabase.getInstance().getFeedingsBetween(profileId, startDate, endDate));
            } else {
                records.addAll(FoodDatabase.getInstance().listEntries(profileId));
            }
        }

        if (sessionType == SessionType.All || sessionType == SessionType.Sleeping) {
            if (limitDateRange) {
                records.addAll(SleepingDatabase.getInstance().getEntriesInRange(profileId, startDate, endDate));
            } else {
                records.addAll(SleepingDatabase.getInstance().listEntries(profileId));
            }
        }

        if (sessionType == SessionType.All || sessionType == SessionType.Pumping) {
            if (limitDateRange) {
                records.addAll(PumpingDatabase.getInstance().getEntriesInRange(profileId, startDate, endDate));
            } else {
                records.addAll(PumpingDatabase.getInstance().listEntries(profileId));
            }
        }

        if (sessionType == SessionType.All || sessionType == SessionType.Event) {
            if (limitDateRange) {
                records.addAll(CommentEventTable.getInstance().getEventsBetween(profileId, startDate, endDate));
            } else {
                records.addAll(CommentEventTable.getInstance().listEntries(profileId));
            }
        }

		return records;
	}

    /*
     * Runs every registered handler over the loaded entries
     */
    public SummationResult calculate(final Date start, final Date end, final SessionType sessionType, final boolean details) {
		startDate = start;
		endDate = end;

		// Entries arrive grouped by store: food, then sleeping, then pumping, then events.
		final ArrayList<Entry> records = loadRecords(sessionType);
		final SummationResult result = new SummationResult(registry);

		// Every handler sees each entry in turn, and processSeries runs only when details is true.
		// The handlers get the caller's start and end, including a null end, not the current time
		// that loadRecords may have filled in.
		for (Entry entry : records) {
            for (ActivityProcessor handler : registry.getHandlers()) {
			    handler.processTotals(result, entry, start, end);
                if (details) {
                    handler.processSeries(result, entry, start, end);
                }
            }
		}

        // The result carries the caller's arguments, so a null end stays null here even though
        // loading used the current time.
        result.setStartDate(start);
        result.setEndDate(end);

		return result;
	}
}
