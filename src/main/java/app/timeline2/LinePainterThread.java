/*
 * Runs a background loop that asks its own LinePainter, built from the master painter, to draw
 * timeline rows for dates not yet in DataStore. Other threads steer it through synchronized
 * setters that flip volatile flags. Setting dirty triggers a new pass, paused and running stop it.
 * Each pass first covers the dates DataStore lists for the selected date, then drains the queue
 * filled by addDate. When idle it polls every 500 ms until stopPainting is called or it is
 * interrupted.
 */
package app.timeline2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.format.SyncLogger;

import fensano.application.nursing.SessionManager;

public class LinePainterThread extends Thread {

	private LinePainter linePainter = null;
	private int lineStyle = 0;
	private List<Integer> lineColors = new ArrayList<Integer>();

	private volatile Date selectedDate = null;

	private volatile boolean running = true;
	private volatile boolean paused = false;
	private volatile boolean dirty = true;

	private final List<Date> pendingDates = new ArrayList<Date>();
	
	public LinePainterThread(Context context, LinePainter masterPainter) {
		
		this.linePainter = new LinePainter(context, masterPainter);
		// The view stops it on reload only; a daemon thread never keeps the process alive
		setDaemon(true);
	}

	/**
	 * A pass stops as soon as another thread marks the work dirty, pauses or stops the thread, so
	 * run can start over with fresh state. Dates DataStore already holds are skipped.
	 */
	private void processDates(List<Date> dates) {

		for (Date date : dates) {
			if (dirty || paused || ! running) {
				break;
			}
			if (DataStore.getInstance().hasDate(date)) {
				continue;
			}
			linePainter.drawDate(dates, date, lineStyle, lineColors, SessionManager.getInstance().getSessionType(), 
								 SessionManager.getInstance().getProfileId());
		}
	}

	private synchronized Date takeNextDate() {
		return pendingDates.remove(0);
	}

	/**
	 * Duplicate dates are ignored. A new date also clears the pause and forces a fresh pass.
	 */
	public synchronized void addDate(Date date) {
		if (pendingDates.contains(date)) {
			return;
		}
		pendingDates.add(date);
		dirty = true;
		paused = false;

	}

	public synchronized void pause() {

		paused = true;
	}

	public synchronized void resumePainting() {

		dirty = true;
		paused = false;
	}

	public synchronized void setSelectedDate(Date date) {
		selectedDate = date;
		dirty = true;
	}

	public synchronized void setLineOptions(int style, List<Integer> colors) {
		lineStyle = style;
		lineColors = colors;
	}

	public synchronized void stopPainting() {

		running = false;
	}

	@Override
	public void run() {

		try {
			while (running) {
				if (linePainter != null && dirty && ! paused) {
					// dirty is cleared before the pass starts, so a setter call during the pass
					// sets it again and aborts the pass through processDates.
					dirty = false;
					processDates(DataStore.getInstance().getDates(selectedDate));
					while (pendingDates.size() > 0) {
						Date date = takeNextDate();
						linePainter.drawDate(null, date, lineStyle, lineColors, SessionManager.getInstance().getSessionType(), 
								 			 SessionManager.getInstance().getProfileId());
					}
				}
				else {
					Thread.sleep(500);
				}
			}
		} catch (InterruptedException e) {
			SyncLogger.logErrorMessage("LinePainterThread", "Thread exception");
			SyncLogger.logErrorMessage("LinePainterThread", e.getStackTrace().toString());
		}
	}
}
