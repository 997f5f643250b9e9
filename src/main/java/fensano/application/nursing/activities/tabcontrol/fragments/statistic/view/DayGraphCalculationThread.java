/*
 * Background thread that sums the entries of one session type over a date range for the day graph.
 * It first computes the whole range, including its quarter-hour series, then computes each day of
 * the range with the registry of that first result. Both are handed to the fragment together with
 * the request id. A RuntimeException is logged and then nothing is delivered.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.statistic.view;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.format.DateHelper;
import app.format.SyncLogger;
import app.summary.SummaryCalculator;
import app.summary.SummationResult;

import fensano.application.nursing.SessionListener.SessionType;

import ui.daygraph.DayGraphFragment;

/**
 * Computes the day graph's data off the main thread: the totals and quarter-hour series of the
 * whole range, and the totals of each day of it, then hands them to the fragment.
 */
public class DayGraphCalculationThread extends Thread {

	private final SessionType sessionType;
	private final Date start;
	private final Date end;
	private final DayGraphFragment fragment;
	private final int requestId;

	public DayGraphCalculationThread(SessionType sessionType, Date start, Date end, DayGraphFragment fragment, int requestId) {
		this.sessionType = sessionType;
		this.start = start;
		this.end = end;
		this.fragment = fragment;
		this.requestId = requestId;
		// Daemon, so an unfinished calculation does not keep the process alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			SummationResult result = new SummaryCalculator().calculate(start, end, sessionType, true);
			List<SummationResult> days = new ArrayList<SummationResult>();
			// Steps one day at a time until the end is reached, so a seven-day range gives seven
			// results. A null start or end gives an empty list.
			for (Date day = start; day != null && end != null && day.before(end); ) {
				Date next = DateHelper.getInstance().startOfNextDay(day);
				// Each day uses the whole range's registry, so every daily result has the same
				// groups as the total.
				days.add(new SummaryCalculator(result.getRegistry()).calculate(day, next, sessionType, false));
				day = next;
			}
			// The request id goes back with the data, so the fragment can match the result to the
			// request that started it.
			fragment.onGraphDataLoaded(fragment, result, days, requestId);
		} catch (RuntimeException e) {
			SyncLogger.logExceptionWithTag("DayGraphCalculationThread", "Exception", e);
		}
	}
}
