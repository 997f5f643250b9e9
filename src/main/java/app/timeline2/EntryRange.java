/*
 * A plain mutable holder whose fields start null until the caller sets them.
 */
package app.timeline2;

import app.entry.Entry;

/**
 * Earliest and latest entry of the timeline's data (BaseTimelineView.findRange).
 */
public class EntryRange {
	public Entry first;
	public Entry last;
}
