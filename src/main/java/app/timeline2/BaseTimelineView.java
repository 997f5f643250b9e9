/*
 * Computes the time span a timeline covers by merging the earliest and latest entries of the
 * selected profile from the food, sleeping, pumping and comment-event sources. loadData fills
 * firstData and lastData, and hasData gates drawing on them. setScale derives every row height
 * from one scale factor, so it must run before createPainters, which passes lineHeight and
 * headlineHeight to the painters. Subclasses build the legend painter and do the drawing. The
 * profile database and profile id are read from their singletons when the view is constructed.
 */
package app.timeline2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EntryQuery;
import app.data.tracking.FoodDatabase;
import app.data.tracking.MainDatabase;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingDatabase;

import app.entry.Entry;

import data.DatabaseRegistry;

import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;

public class BaseTimelineView extends View {

	protected int lineHeight;
	protected int headlineHeight;
	protected int legendHeight;

	protected MainDatabase profiles = DatabaseRegistry.getInstance().getDatabase();
	protected LinePainter linePainter = null;
	protected HeadlinePainter headlinePainter = null;
	protected LegendPainter legendPainter = null;
	protected Entry firstData = null;
	protected Entry lastData = null;
	protected Paint paint = new Paint();
	protected float scale = 1.0f;
	protected long profileId = SessionManager.getInstance().getProfileId();
	protected final Context context;
	
	public BaseTimelineView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
	}

	public BaseTimelineView(Context context) {

		super(context);
		this.context = context;
	}

	/**
	 * Widens the current first/last pair with the query's earliest and latest entries for
	 * profileId and returns both in a new EntryRange. If either current entry is null, both are
	 * replaced by the query's pair, which may itself be null. If the query has no entries, the
	 * current pair is kept. Otherwise each end moves outward only, comparing first times for the
	 * start and last times for the end.
	 */
	private EntryRange findRange(Entry first, Entry last, EntryQuery query) {
		
		Entry rangeFirst = query.getFirst(profileId);
		Entry rangeLast = query.getLast(profileId);
		if (first == null || last == null) {
			first = rangeFirst;
			last = rangeLast;
		}
		else if (rangeFirst != null && rangeLast != null) {
			if (rangeFirst.getFirstTime().before(first.getFirstTime())) {
				first = rangeFirst;
			}
			if (rangeLast.getLastTime().after(last.getLastTime())) {
				last = rangeLast;
			}
		}
		EntryRange entryRange = new EntryRange();
		entryRange.first = first;
		entryRange.last = last;
		return entryRange;
	}

	protected boolean hasData(Canvas canvas) {
		
		// Only the start entry is checked, so callers still have to test lastData for null on
		// their own.
		return firstData != null;
	}

	/**
	 * The headline painter's start() is called here, each time new painters are built.
	 */
	protected void createPainters(int height, long childID) {
		
		linePainter = new LinePainter(context, height, lineHeight, this.scale);
		headlinePainter = new HeadlinePainter(context, height, headlineHeight, scale, childID);
		headlinePainter.start();
	}

	public void loadData(SessionType type) {
		
    	// Both ends are reset first, so a type that excludes Nursing begins with a null range and
    	// takes its bounds from the first source that has entries.
    	firstData = null;
    	lastData = null;
		if (type == SessionType.All || type == SessionType.Nursing) {
			firstData = FoodDatabase.getInstance().getFirst(profileId);
			lastData = FoodDatabase.getInstance().getLast(profileId);
		}
		if (type == SessionType.All || type == SessionType.Sleeping) {
			EntryRange entryRange = findRange(firstData, lastData, SleepingDatabase.getInstance());
			firstData = entryRange.first;
			lastData = entryRange.last;
		}
		if (type == SessionType.All || type == SessionType.Pumping) {
			EntryRange entryRange = findRange(firstData, lastData, PumpingDatabase.getInstance());
			firstData = entryRange.first;
			lastData = entryRange.last;
		}
		if (type == SessionType.All || type == SessionType.Event) {
			EntryRange entryRange = findRange(firstData, lastData, CommentEventTable.getInstance());
			firstData = entryRange.first;
			lastData = entryRange.last;
		}
	}
	
	public int getHeadlineHeight() {
		return headlineHeight;
	}
		
	public int getLegendHeight() {
		return legendHeight;
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
	
	/**
	 * Line and headline heights share one value: a scale of 1.5 gives lineHeight = headlineHeight
	 * = 24 and legendHeight = 30, with each result truncated to an int.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		lineHeight = headlineHeight = (int) (16 * scale);
		legendHeight = (int) (20 * scale);
	}
}
