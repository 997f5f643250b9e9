/*
 * Paints the timeline's day rows. On the painter thread, drawDate(dates, ...) paints one day's
 * grid and entry bars into a bitmap of bar width and hands it to DataStore. On the UI side,
 * drawDate(canvas, ...) draws that stored bitmap shifted by the scroll offset, adds the date
 * label, and returns false until the row exists. render paints label and bars into one bitmap for
 * export, using HeadlinePainter's static helpers so the export grid matches the screen.
 */
package app.timeline2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.data.tracking.CommentEventTable;
import app.data.tracking.FoodDatabase;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingDatabase;
import app.entry.Entry;
import app.entry.EventEntryBase;
import app.format.DateHelper;
import app.ui.ThemeColors;

import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.fragments.timeline.view.TimelineLayer;

/**
 * Paints the timeline rows: one row per day, the date label on the left (offsetX wide) and the 24
 * hours of the day over the bar width, each entry a bar in its type's colour.
 */
public class LinePainter extends TimelineLayer {

	/**
	 * Width of the date column. Bars start here on screen and in render, while stored row bitmaps
	 * start at x 0.
	 */
	public int offsetX;
	private final int width;
	private final int lineHeight;

	public LinePainter(Context context, int width, int lineHeight, float scale) {
		super(scale, context);
		this.width = width;
		this.lineHeight = lineHeight;
		// barOffset comes from the base class, and the copy constructor takes the master's value
		// rather than recomputing it.
		this.offsetX = barOffset();
	}

	/**
	 * A painter with the master's geometry, for another thread.
	 */
	public LinePainter(Context context, LinePainter master) {
		super(master, context);
		this.width = master.width;
		this.lineHeight = master.lineHeight;
		this.offsetX = master.offsetX;
	}

	private int getBarWidth() {
		return barWidthIn(width);
	}

	/**
	 * The entries of the given kinds that touch [start, end).
	 */
	private static List<Entry> loadEntries(Date start, Date end, SessionType type, long profileId) {
		// All collects every kind, and any other value collects at most one. Kinds added later are
		// drawn later, so their bars cover earlier ones where they overlap.
		List<Entry> entries = new ArrayList<Entry>();
		if (type == SessionType.All || type == SessionType.Nursing) {
			entries.addAll(FoodDatabase.getInstance().getFeedingsBetween(profileId, start, end));
		}
		if (type == SessionType.All || type == SessionType.Sleeping) {
			entries.addAll(SleepingDatabase.getInstance().getEntriesInRange(profileId, start, end));
		}
		if (type == SessionType.All || type == SessionType.Pumping) {
			entries.addAll(PumpingDatabase.getInstance().getEntriesInRange(profileId, start, end));
		}
		if (type == SessionType.All || type == SessionType.Event) {
			entries.addAll(CommentEventTable.getInstance().getEventsBetween(profileId, start, end));
		}
		return entries;
	}

	/**
	 * Grid lines every style hours (major ones every 6 hours in colors[0], the others in colors[1])
	 * and a bar per entry, clipped to the day.
	 */
	private void paintBars(Canvas canvas, int left, Date day, int barWidth, int style, List<Integer> colors, SessionType type, long profileId) {
		Date start = DateHelper.getInstance().startOfDay(day);
		Date end = DateHelper.getInstance().startOfNextDay(day);
		// Pixels per millisecond over the span between the two bounds, so the span fills barWidth
		// exactly whatever its length.
		double pxPerMs = barWidth / (double) (end.getTime() - start.getTime());

		List<Integer> major = new ArrayList<Integer>();
		List<Integer> minor = new ArrayList<Integer>();
		// Hour 24 is included so the right edge gets a line, and a style below 1 counts as 1 so
		// the loop always advances. For example, style 4 gives hours 0, 4, 8, 12, 16, 20 and 24,
		// of which 0, 12 and 24 are major.
		for (int hour = 0; hour <= 24; hour += Math.max(1, style)) {
			(hour % 6 == 0 ? major : minor).add(left + barWidth * hour / 24);
		}
		Paint gridPaint = new Paint();
		// Minor lines are drawn first so the major lines drawn after them cover any overlap. A
		// colour list that is too short falls back to the text colour.
		gridPaint.setColor(colors.size() > 1 ? colors.get(1) : textColor);
		drawGridLines(canvas, gridPaint, 0, lineHeight, minor);
		gridPaint.setColor(colors.size() > 0 ? colors.get(0) : textColor);
		drawGridLines(canvas, gridPaint, 0, lineHeight, major);

		// Keeps bars off the top and bottom edges, by at least one pixel even in very short rows.
		int padding = Math.max(1, lineHeight / 6);
		Paint barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		for (Entry entry : loadEntries(start, end, type, profileId)) {
			Date first = entry.getFirstTime();
			// An entry without an end time is treated as a point at its start.
			Date last = entry.getLastTime() != null ? entry.getLastTime() : first;
			// Clamped to the day and made relative to its start. For example, an entry from 23:00
			// the day before to 01:00 becomes 0 to one hour.
			long from = Math.max(first.getTime(), start.getTime()) - start.getTime();
			long to = Math.min(last.getTime(), end.getTime()) - start.getTime();
			// An entry wholly outside the day has a negative end or a start beyond the span, and
			// is skipped.
			if (to < 0 || from > end.getTime() - start.getTime()) {
				continue;
			}
			float x1 = left + (float) (from * pxPerMs);
			// A point in time (an event) still gets a bar of two pixels
			float x2 = Math.max(x1 + 2 * density, left + (float) (to * pxPerMs));
			// An event in the colour of its type
			barPaint.setColor(entry instanceof EventEntryBase ? ((EventEntryBase) entry).getEventColor() : ThemeColors.getInstance().getHighlightColor(entry.getType()));
			canvas.drawRect(x1, padding, x2, lineHeight - padding, barPaint);
		}
	}

	private void paintLabel(Canvas canvas, float y, Date day) {
		paint.setColor(textColor);
		canvas.drawText(DateHelper.getInstance().formatDate(day), 2 * density, y + (lineHeight + paint.getTextSize()) / 2 - density, paint);
	}

	/**
	 * Paints the bars of one day into the store (called by the painter thread). dates is the batch
	 * the day belongs to, or null.
	 */
	public void drawDate(List<Date> dates, Date date, int style, List<Integer> colors, SessionType type, long profileId) {
		int barWidth = getBarWidth();
		// The bitmap holds only the bars, and the label is drawn at display time. Its height is at
		// least 1, since a zero-height bitmap cannot be created.
		Bitmap row = Bitmap.createBitmap(barWidth, Math.max(1, lineHeight), Bitmap.Config.ARGB_8888);
		paintBars(new Canvas(row), 0, date, barWidth, style, colors, type, profileId);
		// Painted on the painter thread, and the row reaches the UI thread through DataStore's
		// synchronized methods.
		DataStore.getInstance().putRow(date, row, dates);
	}

	/**
	 * Draws the stored row of a day at y, its bars shifted by scrollX (zero or negative), and the
	 * date label. Returns false while the row is not painted yet.
	 */
	public Boolean drawDate(Canvas canvas, int y, long scrollX, Date date) {
		Bitmap row = DataStore.getInstance().getRow(date);
		if (row == null) {
			return false;
		}
		canvas.save();
		// The clip keeps bars shifted left by scrolling from covering the date column.
		canvas.clipRect(offsetX, y, canvas.getWidth(), y + lineHeight);
		// The bitmap starts at offsetX plus the scroll, so a negative scroll slides earlier hours
		// under the clip and out of view.
		canvas.drawBitmap(row, offsetX + scrollX, y, paint);
		canvas.restore();
		paintLabel(canvas, y, date);
		return true;
	}

	/**
	 * A whole row (label and bars) for the export, painted at once.
	 */
	public Bitmap render(Date date, int barWidth, SessionType type, long profileId) {
		// The width covers the date column plus at least one pixel of bars.
		Bitmap row = Bitmap.createBitmap(offsetX + Math.max(1, barWidth), Math.max(1, lineHeight), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(row);
		// The grid step and colours are recomputed from this bar width, so an export of any width
		// gets hour labels that fit.
		paintBars(canvas, offsetX, date, barWidth, HeadlinePainter.hourStep(barWidth, paint), HeadlinePainter.gridColors(textColor), type, profileId);
		paintLabel(canvas, 0, date);
		return row;
	}

}
