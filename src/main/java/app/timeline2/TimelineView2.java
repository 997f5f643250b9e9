/*
 * Draws a day-per-row timeline onto a canvas, newest day at the top, limited by an optional date
 * window and a row range. drawRange stores the window, rows, session type and profile, loads the
 * data range and draws synchronously, so the view can render into an off-screen canvas. onDraw
 * rebuilds the painters each time, asks the line painter for one bitmap per day, reports progress
 * to an optional observer and stops early when a stop flag is raised. The legend and headlines are
 * drawn last.
 */
package app.timeline2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Calendar;
import java.util.Date;

import app.format.DateHelper;

import app.transfer.StopFlag;

import fensano.application.nursing.SessionListener.SessionType;

import model.ObservableState;

public class TimelineView2 extends BaseTimelineView {
	
	private ObservableState updateComponent = null;
	private StopFlag checkStopFlag = null;
	private int firstRow = -1;
	private int rowLimit = -1;
	private Date startDate = null;
	private Date endDate = null;
	private SessionType legendMode = SessionType.Nursing;
	
	public TimelineView2(Context context) {

		super(context);
		setScale(1.0f);
	}

	@Override
	protected void createPainters(int height, long childID) {
	
		super.createPainters(height, childID);
        legendPainter = new LegendPainter(this.context, this.legendHeight, this.getWidth());
	}

	/**
	 * View.draw ends up in onDraw, so every stored field is already set when rendering starts.
	 */
	public void drawRange(Canvas canvas, int firstRow, int rowLimit, Date startDate, Date endDate, SessionType sessionType, long profileId) {
	
		this.firstRow = firstRow;
		this.rowLimit = rowLimit;
		this.startDate = startDate;
		this.endDate = endDate;
		this.legendMode = sessionType;
		this.profileId = profileId;
		loadData(sessionType);
		draw(canvas);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (! hasData(canvas)) {
			return;
		}
        // The view width is passed as the painters' size argument, and the headline painter
        // receives child id 0.
        createPainters(this.getWidth(), 0);
    	
        Calendar calToday = Calendar.getInstance();
        Date endDate = null;
        Date firstFoodDate = DateHelper.getInstance().startOfDay(firstData.getFirstTime());
        int iDaysToDraw = DateHelper.getInstance().daysBetween(this.startDate, this.endDate);
        
    	if (lastData != null) {
    		calToday.setTime(DateHelper.getInstance().startOfDay(lastData.getLastTime()));

    		int day = 0;
    		int y = getHeadlineHeight();
    		double iDayDrawn = 0;
			// Walks backward one day at a time from the last entry's day toward the first entry's
			// day. It allows one row to start below the visible height, so the bottom row can be
			// partly cut off.
			while (y < this.getHeight() + this.lineHeight && ! calToday.getTime().before(firstFoodDate)) {
				// Days outside the start/end window are skipped without counting as rows, so
				// firstRow and rowLimit index days inside the window only.
				if (this.startDate != null && calToday.getTime().before(this.startDate)) {
					calToday.add(Calendar.DAY_OF_YEAR, -1);
					continue;
				}
				if (this.endDate != null && calToday.getTime().after(this.endDate)) {
					calToday.add(Calendar.DAY_OF_YEAR, -1);
					continue;
				}
				// day is an absolute row index, and rowLimit is an exclusive end index: with
				// firstRow 10 and rowLimit 30, rows 10 to 29 are drawn, 20 in all.
				if (day < this.firstRow) {
					day++;
					calToday.add(Calendar.DAY_OF_YEAR, -1);
					continue;
				}
				if (this.rowLimit > 0 && day >= this.rowLimit) {
					break;
				}
				if (endDate == null) {
					endDate = calToday.getTime();
				}
				Date date = calToday.getTime();
				Bitmap bitmap = linePainter.render(date, headlinePainter.getBarWidth(), this.legendMode, this.profileId);
				canvas.drawBitmap(bitmap, 0, y, paint);

				// get previous date
				calToday.add(Calendar.DAY_OF_YEAR, -1);

				if (this.updateComponent != null) {
					double iDaysOverall = iDaysToDraw;
					// Progress is measured against the row range when one is set, otherwise
					// against the length of the window. With 20 rows and 5 drawn, it reports 25.
					// The value is capped at 99, so the observer never sees 100 from this loop.
					if (this.firstRow > 0 && this.rowLimit > 0 && this.firstRow != this.rowLimit) {
						iDaysOverall = this.rowLimit - this.firstRow;
					}
					int iDone = (int) (iDayDrawn / iDaysOverall * 100);
					iDone = Math.max(0, iDone);
					iDone = Math.min(99, iDone);
					this.updateComponent.setValue(iDone);
				}
				
				if (checkStopFlag != null && checkStopFlag.isStopRequested()) {
					return;
				}
				day++;
				iDayDrawn++;
				y += lineHeight;
			}
	        this.legendPainter.drawLegend(canvas, this.getHeight() - legendHeight, this.legendMode, this.profileId, scale, 12, 10, 1, 8, 30);
    	}
    	headlinePainter.drawHeadlines(canvas);
	}
	
	public void setCheckStopFlag(StopFlag checkStopFlag) {
		this.checkStopFlag = checkStopFlag;
	}

	public void setUpdateComponent(ObservableState updateComponent) {
		this.updateComponent = updateComponent;
	}
}
