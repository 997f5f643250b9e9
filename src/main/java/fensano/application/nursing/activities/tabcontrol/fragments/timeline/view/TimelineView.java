/*
 * Scrollable multi-day timeline with one row per day, drawn from the newest day downward, a legend
 * at the bottom and a headline on top. Session, profile and data events set needsReload and call
 * reload. reload only goes ahead once onDataLoaded has set reloadRequested; it then stops the
 * painter thread, reloads DataStore and the base data, recounts the days and invalidates. onDraw
 * draws the rows with linePainter and starts a LinePainterThread for days not yet painted. Drags
 * scroll both axes and pause that thread while the finger is down, and resize sets the load width
 * and horizontal scroll limit.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.timeline.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;

import java.util.Calendar;
import java.util.Date;

import app.timeline2.BaseTimelineView;
import app.timeline2.DataStore;
import app.timeline2.LegendPainter;
import app.timeline2.LinePainterThread;

import app.tracking.DataHub;
import app.tracking.DataListener;

import app.entry.EntryCategory;
import app.entry.Picture;

import app.format.DateHelper;
import app.format.SyncLogger;

public class TimelineView extends BaseTimelineView implements SessionListener, DataListener {	
	private int scrollY = 0;
	private int scrollX = 0;
	private int maxScrollX = 0;
	
	/**
	 * Set only on ACTION_DOWN while a painter thread exists, so drags do nothing before one has
	 * started.
	 */
	private Boolean dragging = false;
	private float lastY = 0;
	private float lastX = 0;
	private int numberDays = 0;
	
	private LinePainterThread loadingThread = null;
	/**
	 * -1 matches no real mode, so the first drawRuler always computes legendHeight; real modes are
	 * 1, 2 or 3 legend rows.
	 */
	private int scaleMode = -1;
	
	private final int baseRowHeight = 12;
	private final int rowPadding = 15;
	
	// View width
	private int viewWidth = -1;
	/**
	 * Starts true, so the first reload after onDataLoaded goes ahead.
	 */
	private boolean needsReload = true;
	private boolean reloadRequested = false;
	
	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		setScale(context.getResources().getDisplayMetrics().density);
	}
	
	private void drawRuler(Canvas canvas) {
		if(legendPainter == null) legendPainter = new LegendPainter(context, legendHeight, getWidth());
		
		SessionType sessionType = SessionManager.getInstance().getSessionType();

		// Measure the legend on a scratch canvas to choose how many rows it needs
		int width = legendPainter.drawLegend(new Canvas(), 30, sessionType, SessionManager.getInstance().getProfileId(), scale, 10, 3, 1, 5, 20);
		
		// One row when the measured legend fits the width; otherwise three rows for the All
		// session type and two for any other.
		int newScaleMode = 1;
		
		if(width > getWidth()) {
			if(sessionType == SessionType.All) newScaleMode = 3;
			else newScaleMode = 2;
		}
		
		if(scaleMode != newScaleMode) {
			scaleMode = newScaleMode;
			// Example: scale 2 and two rows give 12 * 2 * 2 + 15 * 2 = 78 px.
			legendHeight = (int)(baseRowHeight * scale * scaleMode + rowPadding * scale);	
		}
		
		legendPainter.drawLegend(canvas, (int) (getHeight() - legendHeight + (10 * scale)), SessionManager.getInstance().getSessionType(), -1L, scale, 10, 3, scaleMode, 5, 20);	
	}
	
	private void reload(boolean resetScroll) {
		// Both flags must be set; clearing needsReload means only a new event or resize triggers
		// the next load.
		if(!needsReload || !reloadRequested) return;
		
		needsReload = false;
		
		scrollY = 0;
		scrollX = 0;
			
		// The painter thread is stopped and waited for before the data is reloaded; the next
		// onDraw starts a fresh one.
		if(loadingThread != null) {
			loadingThread.stopPainting();  
			try {
				loadingThread.join();
			} catch (InterruptedException e) {
				SyncLogger.logErrorMessage("GraphView", "Error: could not join thread");
				SyncLogger.logErrorMessage("GraphView", e.getStackTrace().toString());
			}
			loadingThread = null;
		}
		
		DataStore.getInstance().load(viewWidth, resetScroll);	
		
		profileId =SessionManager.getInstance().getProfileId();
		
		super.loadData(SessionManager.getInstance().getSessionType()); // Load new data
		
		// numberDays caps vertical scrolling in onTouchEvent.
		if(firstData != null && lastData != null) {		
			numberDays = DateHelper.getInstance().daysBetween(firstData.getFirstTime(), lastData.getLastTime());
		}
 
		invalidate();
	}
	
	@Override
	public void onSessionTypeChanged(SessionType sessionType) {
		needsReload = true;
		reload(true);
	}

	/**
	 * The page is hidden: the painter thread is stopped (a new one starts with the next draw).
	 */
	public void onReset() {
		if(loadingThread == null) return;
		loadingThread.stopPainting();
		try {
			loadingThread.join();
		} catch (InterruptedException e) {
			SyncLogger.logErrorMessage("GraphView", "Error: could not join thread");
		}
		loadingThread = null;
	}

	@Override
	public void onReload() {
		needsReload = true;
		reload(true);
	}
	
	public int getNumberDays() {
		return numberDays;
	}

	@Override
	public void onDataChanged(Long id, EntryCategory type) {
		needsReload = true;
		reload(true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Listeners are added on attach and removed on detach, so events only arrive while the
		// view is in a window.
		SessionManager.getInstance().addSessionListener(this);
		DataHub.getInstance().addListener(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		SessionManager.getInstance().removeSessionListener(this);
		DataHub.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		long currentTime = (new Date()).getTime();
		
		// The first drawn width is used unless resize has already set one.
		if(viewWidth < 0) viewWidth = getWidth();
		
		if(!hasData(canvas)) return;
		
		long scrollXValue = scrollX * -1;
		
		createPainters(viewWidth, scrollXValue);
		
		drawRuler(canvas);
		
		Calendar day = Calendar.getInstance();
		Date firstDay = DateHelper.getInstance().startOfDay(firstData.getFirstTime());
		Boolean complete = true;
		
		Date selectedDate = null;

		
		// offset counts whole rows scrolled; e.g. lineHeight 50 and scrollY 120 give round(1.9) =
		// 2, leaving 20 px of partial scroll that is subtracted from headlineHeight.
		long offset = Math.round((scrollY / (double)lineHeight) - 0.5);
			
		// Offset along Y axis
		long yStart = scrollY - (offset * lineHeight);
		// Add headline height
		yStart = (int)(headlineHeight - yStart);
		int y = (int)yStart;
				
		if(lastData != null) {
			// Draw one line per day, going back in time from the last entry
			day.setTime(DateHelper.getInstance().startOfDay(lastData.getLastTime()));
			// The top row is moved back by the number of scrolled rows.
			day.add(Calendar.DATE, (int)offset * -1);
	    	
			for(; y <= getHeight() - legendHeight; y += lineHeight) {
				// Each draw has a two-second budget; when it runs out, the loop stops and the
				// calculating message is drawn below the last row.
				if((new Date()).getTime() - currentTime > 2000) {
					complete = false;
					break;
				} else {
					// Rows stop at the first day earlier than the day of the first entry.
					if(!day.getTime().before(firstDay)) {
						// The topmost drawn day becomes the selected date passed to the painter
						// thread.
						if(selectedDate == null) selectedDate = day.getTime();
						
						if(loadingThread == null) {
							loadingThread = new LinePainterThread(context, linePainter);
							loadingThread.setLineOptions(headlinePainter.getLineStyle(), headlinePainter.getLineColors());
							loadingThread.setSelectedDate(selectedDate);
							loadingThread.start();
						}
						
						Boolean finished = linePainter.drawDate(canvas, y, scrollXValue, day.getTime());
						
						// An unfinished day is queued to the thread, and this draw then waits,
						// calling drawDate again every 500 ms until it reports finished;
						// interrupts are ignored.
						if(loadingThread != null && !finished) {
							loadingThread.addDate(day.getTime());
							
							// Wait until the loading thread has painted this day
							while(!finished) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {}
								finished = linePainter.drawDate(canvas, y, scrollXValue, day.getTime());
							}
						}
					} else {
						break;
					}
				}
    		
				day.add(Calendar.DATE, -1);
			}
		}
	    
	    if(!complete) {
	    	Resources res = context.getResources();
		    int fontSize = (int)(14 * scale);
		    
			paint.setTextSize(fontSize);
			paint.setTextSkewX(-0.25f);		   
			paint.setColor(context.getResources().getColor(R.color.TextColor_Primary_Light));
			
			canvas.drawText(res.getString(R.string.label_graph_calculating_data_1), 2 * linePainter.offsetX, y + fontSize, paint);
			canvas.drawText(res.getString(R.string.label_graph_calculating_data_2), 2 * linePainter.offsetX, y + (2 * fontSize), paint);
     }

	    headlinePainter.draw(canvas);
	    
	    if(loadingThread != null && selectedDate != null) loadingThread.setSelectedDate(selectedDate);		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		try {
			// A press records the start point and pauses the thread, and a release resumes it. A
			// press with no thread leaves dragging unset but is still consumed.
			if(loadingThread != null && event.getAction() == MotionEvent.ACTION_DOWN) { 
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
				loadingThread.pause();
				return true;
			} 
			
			if(loadingThread != null && event.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				loadingThread.resumePainting();
				return true;
			}
			
			if(dragging) {
				scrollY += (int)(lastY - event.getY());
				scrollY = Math.max(0, scrollY);
				// Vertical scroll is kept between 0 and numberDays rows, horizontal scroll between
				// 0 and maxScrollX.
				scrollY = Math.min(lineHeight * numberDays, scrollY);
				
				scrollX += (int)(lastX - event.getX());
				scrollX = Math.max(0, scrollX);
				scrollX = Math.min(maxScrollX, scrollX);
							
				lastY = event.getY();
				lastX = event.getX();
				invalidate();
							
				return true;
			}
		} catch(Exception e) {
			SyncLogger.logExceptionWithTag("TimelineView", "Exception", e);
		}
		
		return true;
	}

	public void onDataLoaded() {
		reloadRequested = true;
		reload(true);
	}
	
	@Override
	public void onProfileChanged(Picture data) {
		needsReload = true;
		reload(true);
	}

	@Override
	public void onUpdate() {	
		needsReload = true;
		reload(true);
	}
	
	public void resize(int width, int columns) {
		if(width > 0) {
			viewWidth = width;
			// Example: width 900 with 3 columns gives 300 * 2 = 600, the offset at which the last
			// column fills the view; widths of 0 or less are ignored.
			maxScrollX = (viewWidth / columns) * (columns - 1);
			scrollX = 0;
			
			needsReload = true;
			reload(true);
		}
	}
}
