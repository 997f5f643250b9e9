/*
 * Makes copies of feeding, nursing, pumping and sleeping entries and can pull the copy's start
 * time into a window. When limited to today, the window starts at midnight of the day after the
 * entry's date; otherwise it is the last 24 hours. The pumping and sleeping handlers total
 * durations from these copies.
 */
package app.tracking;

import java.util.Calendar;
import java.util.Date;

import app.entry.FeedingEntry;
import app.entry.NursingEntry;
import app.entry.PumpingEntry;
import app.entry.SleepingEntry;
import app.format.DateHelper;

/**
 * Copies entries with different views.
 */
public class EntryCopier {

    /**
     * Moves the given time to the next day's midnight if it is not today
     * (limitToToday), or clamps it to at most 24 hours ago otherwise.
     */
	protected static Date adjustTime(Date time, boolean limitToToday) {
		Date now = new Date();
		if(limitToToday) {
			// When limited to today and the time falls on another day, it becomes midnight at the
			// start of the following day. For example, 22:30 yesterday becomes 00:00 today, while
			// an entry three days old only moves to midnight two days ago.
			if(DateHelper.getInstance().isSameDay(time, now) == false) {
		        Calendar c = Calendar.getInstance();
		        c.setTime(time);
		        c.add(Calendar.DAY_OF_YEAR, 1);
		        c.set(Calendar.HOUR_OF_DAY, 0);
		        c.set(Calendar.MINUTE, 0);
		        c.set(Calendar.SECOND, 0);
		        time = c.getTime();
			}
		} else {
			// Otherwise the window is the last 24 hours. At 12:00 now, a time from two days ago is
			// clamped to 12:00 yesterday, and anything later stays as it is.
			Calendar c = Calendar.getInstance();
			c.setTime(now);
			c.add(Calendar.HOUR_OF_DAY, - 24);
			if(time.before(c.getTime())) {
				time = c.getTime();
			}
		}
		return time;
	}
	
	
	public static FeedingEntry copyFeeding(FeedingEntry orig, boolean limitToToday, boolean resetTimes) {
		FeedingEntry copy = new FeedingEntry(orig);
		// Only with resetTimes is the start moved, taking the copy's first time through
		// adjustTime; the same pattern holds for the other copy methods.
		if(resetTimes) {
			copy.setStartDate(EntryCopier.adjustTime(copy.getFirstTime(), limitToToday));
		}
		return copy;
	}
	

	public static NursingEntry copyNursing(NursingEntry orig, boolean limitToToday, boolean resetTimes) {
		NursingEntry copy = new NursingEntry(orig);
		if(resetTimes) {
			copy.setStartDate(EntryCopier.adjustTime(copy.getFirstTime(), limitToToday));
		}
		return copy;
	}


	public static PumpingEntry copyPumping(PumpingEntry orig, boolean limitToToday, boolean resetTimes) {
		PumpingEntry copy = new PumpingEntry(orig);
		if(resetTimes) {
			copy.setStartDate(EntryCopier.adjustTime(copy.getFirstTime(), limitToToday));
		}
		return copy;
	}


	public static SleepingEntry copySleeping(SleepingEntry orig, boolean limitToToday, boolean resetTimes) {
		SleepingEntry copy = new SleepingEntry(orig);
		if(resetTimes) {
			copy.setStartDate(EntryCopier.adjustTime(copy.getFirstTime(), limitToToday));
		}
		return copy;
	}
}
