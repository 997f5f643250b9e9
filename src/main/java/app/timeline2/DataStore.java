/*
 * Holds painted day rows keyed by Date, shared between the timeline view and its painter thread,
 * so every method synchronizes on the singleton. load or refresh empties the cache when asked to
 * or when the width changes. putRow adds rows and trims the map once it passes MAX_ROWS, and
 * getDates lists the days a painter should fill next.
 */
package app.timeline2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cache of the painted timeline rows, one bitmap per day, shared by the view and its painter thread.
 */
public class DataStore {

	/**
	 * Days painted ahead of the selected (topmost visible) day.
	 */
	private static final int PREFETCH_DAYS = 31;
	/**
	 * More rows than this are trimmed to the current batch.
	 */
	private static final int MAX_ROWS = 120;

	private static DataStore instance = null;

	private final Map<Date, Bitmap> rows = new HashMap<Date, Bitmap>();
	/**
	 * -1 means no width has been seen yet, so the first positive width always clears the cache.
	 */
	private int viewWidth = -1;

	public static synchronized DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	/**
	 * Takes a new row width (ignored unless positive) and drops the painted rows when asked to or
	 * when the width changed.
	 */
	public synchronized void load(int viewWidth, boolean clear) {
		if (viewWidth > 0 && viewWidth != this.viewWidth) {
			this.viewWidth = viewWidth;
			// Stored rows were painted at the old width and cannot be reused.
			clear = true;
		}
		if (clear) {
			rows.clear();
		}
	}

	/**
	 * Same as load; called after the entry colours changed.
	 */
	public synchronized void refresh(int viewWidth, boolean clear) {
		load(viewWidth, clear);
	}

	public synchronized boolean hasDate(Date date) {
		return rows.containsKey(date);
	}

	public synchronized Bitmap getRow(Date date) {
		return rows.get(date);
	}

	/**
	 * Stores a painted row. When the cache is full, rows outside the given batch are dropped.
	 */
	public synchronized void putRow(Date date, Bitmap row, List<Date> batch) {
		// Keys match by Date.equals, so a row is found only for the identical millisecond value.
		rows.put(date, row);
		// With a null batch nothing is trimmed, and the map can grow past MAX_ROWS. For example,
		// 121 rows with a 31-day batch shrink to at most 32: the batch days plus the new row.
		if (rows.size() > MAX_ROWS && batch != null) {
			Iterator<Date> it = rows.keySet().iterator();
			while (it.hasNext()) {
				Date d = it.next();
				if (!d.equals(date) && !batch.contains(d)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * The days to paint ahead: the selected day and the days before it, nearest first.
	 */
	public synchronized List<Date> getDates(Date selected) {
		List<Date> dates = new ArrayList<Date>();
		if (selected == null) {
			return dates;
		}
		// Each produced date keeps the time of day of the selected date, and only the calendar day
		// moves back.
		Calendar day = Calendar.getInstance();
		day.setTime(selected);
		// For example, a selection on the 31st yields the 31st down to the 1st, 31 dates nearest
		// first.
		for (int i = 0; i < PREFETCH_DAYS; i++) {
			dates.add(day.getTime());
			day.add(Calendar.DATE, -1);
		}
		return dates;
	}
}
