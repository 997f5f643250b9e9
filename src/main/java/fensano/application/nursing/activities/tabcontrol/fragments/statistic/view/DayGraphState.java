/*
 * Process-wide state of the day graph: the kind of time range and the range it gives, the value
 * type, and the groups of the last result. The range is kept as an anchor day plus a start and an
 * exclusive end. computeRange derives both from the anchor and the range kind. updateRangeStart
 * moves the anchor to today, and shiftRange moves it by one range or several, never past today.
 * The session type to sum is always read live from SessionManager, not stored here.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.statistic.view;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.chart.ChartItem;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.format.DateHelper;

import data.DatabaseRegistry;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;

/**
 * What the day graph shows, kept for the whole process: the kind of time range and the range
 * itself, the value type and the groups of the last result.
 */
public class DayGraphState {

	/** Kinds of range; the order is the order of the choice list. */
	public enum TimeRange {
		/**
		 * getTitle and the choice dialog index the string array by these ordinals, so a reorder
		 * must be matched in the array.
		 */
		Today, Day, Week, Month, All
	}

	public enum ValueType {
		HourAverage, DayValue
	}

	public enum StepMode {
		Single, Multiple
	}

	private static DayGraphState instance = null;

	/**
	 * A fresh state shows a week of hourly averages.
	 */
	private TimeRange timeRange = TimeRange.Week;
	private ValueType valueType = ValueType.HourAverage;
	private List<ChartItem> groups = new ArrayList<ChartItem>();
	/** The last day of the range. */
	private Date anchor = null;
	private Date rangeStart = null;
	private Date rangeEnd = null;

	public static synchronized DayGraphState getInstance() {
		if (instance == null) {
			instance = new DayGraphState();
			// The range is computed as soon as the state is created, so rangeStart and rangeEnd
			// are set after any getInstance.
			instance.updateRangeStart();
		}
		return instance;
	}

	public List<ChartItem> getGroups() {
		return groups;
	}

	public void setGroups(List<ChartItem> groups) {
		this.groups = groups;
	}

	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	/**
	 * Stays the same object until the range changes, so a result can be matched to its range.
	 */
	public Date getRangeStart() {
		return rangeStart;
	}

	/**
	 * Exclusive: the start of the day after the range.
	 */
	public Date getRangeEnd() {
		return rangeEnd;
	}

	/**
	 * The kind of session whose entries are summed.
	 */
	public SessionType getDataSource() {
		return SessionManager.getInstance().getSessionType();
	}

	private static Resources resources() {
		return MyApplication.getAppContext().getResources();
	}

	public String getTitle() {
		// Uses the time-range array by ordinal, the same array as the choice list.
		return resources().getStringArray(R.array.daygraph_time_ranges)[timeRange.ordinal()];
	}

	public String getValueTypeLabel() {
		return resources().getStringArray(R.array.daygraph_value_types)[valueType.ordinal()];
	}

	public String getRangeLabel() {
		DateHelper dates = DateHelper.getInstance();
		// One millisecond before the exclusive end lies inside the last day, so formatting it
		// gives the last date shown.
		Date last = new Date(rangeEnd.getTime() - 1);
		// When daysBetween reports 1, only the start date is shown; otherwise the label is "start
		// - last".
		if (dates.daysBetween(rangeStart, last) == 1) {
			return dates.formatDate(rangeStart);
		}
		return dates.formatDate(rangeStart) + " - " + dates.formatDate(last);
	}

	/**
	 * Starts the range anew so that it ends today (called after another kind of range was
	 * chosen).
	 */
	public void updateRangeStart() {
		// The anchor is always the start of a day, so computed ranges fall on day boundaries.
		anchor = DateHelper.getInstance().startOfDay(new Date());
		computeRange();
	}

	/**
	 * Moves the range back (direction -1) or forward (+1) by one range, or by several at once; a
	 * range never ends after today.
	 */
	public void shiftRange(StepMode mode, int direction) {
		// Today and All have no neighbouring range, so they do not move.
		if (timeRange == TimeRange.Today || timeRange == TimeRange.All) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(anchor);
		// Step count: a Single step is 1 range, a Multiple step is 4 ranges, or 12 for Month. E.g.
		// Week, Multiple, direction -1 gives -4, which moves the anchor back 28 days.
		int steps = direction * (mode == StepMode.Multiple ? (timeRange == TimeRange.Month ? 12 : 4) : 1);
		if (timeRange == TimeRange.Month) {
			// Calendar adds whole months and clamps the day of month where needed.
			day.add(Calendar.MONTH, steps);
		} else {
			day.add(Calendar.DATE, steps * (timeRange == TimeRange.Week ? 7 : 1));
		}
		Date today = DateHelper.getInstance().startOfDay(new Date());
		// A range that would end after today is pinned to end today.
		anchor = day.getTime().after(today) ? today : day.getTime();
		computeRange();
	}

	private void computeRange() {
		Calendar start = Calendar.getInstance();
		start.setTime(anchor);
		if (timeRange == TimeRange.Week) {
			// A week is the anchor day and the six days before it. With the anchor on day 10 of a
			// month, the range runs from day 4 to the start of day 11.
			start.add(Calendar.DATE, -6);
		} else if (timeRange == TimeRange.Month) {
			// A month always starts on the first of the anchor's month, wherever the anchor lies
			// in it.
			start.set(Calendar.DAY_OF_MONTH, 1);
		} else if (timeRange == TimeRange.All) {
			Date first = firstEntryDate();
			// All starts at the day of the first entry. Without entries, or with the first entry
			// on or after the anchor, it covers just the anchor day.
			if (first != null && first.before(anchor)) {
				start.setTime(DateHelper.getInstance().startOfDay(first));
			}
		}
		Calendar end = Calendar.getInstance();
		end.setTime(anchor);
		if (timeRange == TimeRange.Month) {
			end.set(Calendar.DAY_OF_MONTH, 1);
			// A month ends at the first of the next month, so it covers the whole calendar month.
			end.add(Calendar.MONTH, 1);
		} else {
			// Every other kind ends at the start of the day after the anchor.
			end.add(Calendar.DATE, 1);
		}
		rangeStart = start.getTime();
		rangeEnd = end.getTime();
	}

	/**
	 * The time of the profile's earliest entry of the summed kinds, or null.
	 */
	private Date firstEntryDate() {
		// Looks at the Food, Sleeping, Pumping and Event categories of the current child; other
		// categories do not move the start of All.
		Entry first = DatabaseRegistry.getInstance().getAggregator().getFirstEntry(SessionManager.getInstance().getProfileId(),
				new EntryCategory[]{ EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event });
		return first == null ? null : first.getFirstTime();
	}
}
