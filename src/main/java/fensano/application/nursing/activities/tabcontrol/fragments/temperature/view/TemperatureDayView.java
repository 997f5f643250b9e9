/*
 * Draws a one-day temperature chart: coloured bands for temperature ranges up the vertical axis, a
 * 24-hour time axis along the bottom, and a cross with a value label for each entry. setEntries
 * stores the entries and widens the min/max range around their values. onDraw first sets the
 * layout fields (leftMargin, baseline, pixelsPerUnit) and then calls drawBand and valueToY, which
 * read those fields, so both helpers depend on onDraw having set them earlier in the same pass.
 * Positions use the stored temperature values, and only the label text is converted to the display
 * unit.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.temperature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.temperature.TemperatureFormatter;

import app.entry.Entry;
import app.entry.TemperatureEntry;

import app.format.UnitConverter;
import app.format.DateHelper;
import app.format.WidgetUtils;
import app.format.FormatUtils;

public class TemperatureDayView extends View {
	/**
	 * Layout fields shared with drawBand; they stay 0 until the first onDraw sets them.
	 */
	int leftMargin = 0;
	int baseline = 0;
	double pixelsPerUnit = 0;
	
	private final Paint fillPaint = new Paint();
	private final Paint textPaint = new Paint();
	
	private final Context context;
	
	private List<Entry> entries = new ArrayList<>();
	/**
	 * The range starts at the formatter limits, and setEntries only ever widens it, so an earlier
	 * widening stays after a later call.
	 */
	private double maxValue = TemperatureFormatter.UPPER_LIMIT;
	private double minValue = TemperatureFormatter.LOWER_LIMIT;
	
	/**
	 * Larger values map to smaller y, so warmer readings sit higher on screen; e.g. baseline 200,
	 * minValue 35, pixelsPerUnit 40 and value 37 give 200 - 2 * 40 = 120.
	 */
	private int valueToY(double value, double baseline, double minValue, double pixelsPerUnit) {
		return (int) (baseline - (value - minValue) * pixelsPerUnit);
	}
	
	/**
	 * yTop is the pixel row of valueBottom and yBottom the row of valueTop. The gradient runs from
	 * colorPeak on valueTop's row to colorBase on valueBottom's row, and the method returns
	 * valueBottom's row.
	 */
	private int drawBand(Canvas canvas, int colorPeak, int colorBase, Double valueTop, Double valueBottom, boolean drawGradeMark) {
		int yTop = valueToY(valueBottom, baseline, minValue, pixelsPerUnit);
		int yBottom = valueToY(valueTop, baseline, minValue, pixelsPerUnit);

		// Converted only for the label text; the rectangle uses the unconverted values.
		double valueBottom2 = UnitConverter.getInstance().toTemperatureUnitOrNull(valueBottom);
		
		LinearGradient shader = new LinearGradient(0, yBottom, 0, yTop, getResources().getColor(colorPeak), getResources().getColor(colorBase), Shader.TileMode.CLAMP);
		fillPaint.setShader(shader);
		canvas.drawRect(new RectF(leftMargin, yBottom, getWidth(), yTop), fillPaint);
		// The shader is cleared so later fills with fillPaint use the plain colour set next
		// instead of this gradient.
		fillPaint.setShader(null);
		fillPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));

		// The label goes at x 0, inside the left margin, with its text baseline on the band's
		// lower-value edge.
		if(drawGradeMark) canvas.drawText(FormatUtils.getOneDecimalFormat().format(valueBottom2) + "°", 0, yTop, fillPaint);
		return yTop;
	}
	
	public TemperatureDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        fillPaint.setTextSize(WidgetUtils.dpToPx(10));	        
        
		// The margin is the width of a sample value formatted in the display unit, plus a 5dp gap,
		// so band labels fit to the left of the plot.
		leftMargin = FormatUtils.measureTextWidth(
				FormatUtils.getOneDecimalFormat().format(
						UnitConverter.getInstance().toTemperatureUnitOrNull(40.5)), fillPaint);
        
        leftMargin += WidgetUtils.dpToPx(5);

        int width = getWidth() - leftMargin;
        int hoursHeight = WidgetUtils.dpToPx(20);
        baseline = getHeight() - hoursHeight;

        // The plot width covers 1440 minutes; e.g. 720 px gives 0.5 px per minute.
        double pixelsPerMinute = (double)width / (double)(24 * 60);		                
		
        fillPaint.setColor(getResources().getColor(R.color.temperature_background));
        canvas.drawRect(leftMargin, 0, getWidth(), getHeight() - hoursHeight, fillPaint);	
        
        // The plot height is spread over the value range; e.g. 300 px over 34 to 42 gives 37.5 px
        // per degree.
        pixelsPerUnit = (getHeight() - hoursHeight) / (maxValue - minValue);
        
		// Bands are drawn from maxValue down to minValue; only the lowest band has no label.
		drawBand(canvas, R.color.temperature_darkPurple, R.color.temperature_purple, maxValue, TemperatureFormatter.BOUND_1, true);
		drawBand(canvas, R.color.temperature_darkRed3, R.color.temperature_red3, TemperatureFormatter.BOUND_1, TemperatureFormatter.BOUND_2, true);
		drawBand(canvas, R.color.temperature_darkRed2, R.color.temperature_red2, TemperatureFormatter.BOUND_2, TemperatureFormatter.BOUND_3, true);
		drawBand(canvas, R.color.temperature_darkRed1, R.color.temperature_red1, TemperatureFormatter.BOUND_3, TemperatureFormatter.BOUND_4, true);
		drawBand(canvas, R.color.temperature_darkYellow, R.color.temperature_yellow, TemperatureFormatter.BOUND_4, TemperatureFormatter.BOUND_5, true);
		drawBand(canvas, R.color.temperature_green, R.color.temperature_green, TemperatureFormatter.BOUND_5, TemperatureFormatter.BOUND_6, true);
		drawBand(canvas, R.color.temperature_blue, R.color.temperature_darkBlue, TemperatureFormatter.BOUND_6, minValue, false);

		
		fillPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));
	
		textPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));
		textPaint.setTextSize(WidgetUtils.dpToPx(10));
				
		// Time axis line, 2dp thick, centred on the baseline.
		canvas.drawRect(leftMargin, baseline + WidgetUtils.dpToPx(1), leftMargin + width, baseline - WidgetUtils.dpToPx(1), fillPaint);
		
		// Holds the width of the last drawn hour label, reduced by the hour spacing already
		// passed, so overlapping labels are skipped.
		int nextHourWidth = 0;		
		for(int i = 1; i < 24; i++) {	
			int x = (int)(leftMargin + i * 60 * pixelsPerMinute);
			canvas.drawRect(x - WidgetUtils.dpToPx(1), baseline - WidgetUtils.dpToPx(4), x + WidgetUtils.dpToPx(1), baseline + WidgetUtils.dpToPx(4), fillPaint);
			
			// Example: spacing 30 px, 6dp = 12 px, label 20 px. At hour 2, 20 > 18, so the label
			// is skipped and the value drops to -10. At hour 3 the label is drawn, so every other
			// hour gets a label.
			if(nextHourWidth > ((60 * pixelsPerMinute) - WidgetUtils.dpToPx(6))) {
				nextHourWidth -= (int)(60 * pixelsPerMinute);
			} else {

				String text = i + "h";
				nextHourWidth = FormatUtils.measureTextWidth(text, textPaint);				
				
				// The label is centred on its tick, with its baseline 2dp above the bottom of the
				// view.
				canvas.drawText(text, x - nextHourWidth / 2, baseline + hoursHeight - WidgetUtils.dpToPx(2), textPaint);
			}
			

		}
	
		
		
		Date day = null;
		
		// Draw a cross and a label for each temperature entry
		fillPaint.setStrokeWidth(WidgetUtils.dpToPx(1));
		textPaint.setColor(getResources().getColor(R.color.TextColor_Primary_Dark));
		fillPaint.setColor(getResources().getColor(R.color.TextColor_Primary_Dark));
		for(Entry entry : entries) {
			// Every entry must be a TemperatureEntry, or the cast throws ClassCastException.
			TemperatureEntry temperatureEntry = (TemperatureEntry) entry;
			
			// The first entry fixes the reference day, and every later entry is placed relative to
			// that same day.
			if(day == null) day = DateHelper.getInstance().startOfDay(entry.getFirstTime()); // Reference day is the day of the first entry
	    	    	
			double minutes = entry.elapsedSecondsAt(day) / 60.0;	// Position on the time axis in minutes
    	    	
			String text = FormatUtils.getOneDecimalFormat().format(
					UnitConverter.getInstance().toTemperatureUnitOrNull(temperatureEntry.getValue()));
    	    	
			double textLength = FormatUtils.measureTextWidth(text, textPaint);
    		    	    		    	    
			// The elapsed minutes are negated before scaling, so the horizontal position follows
			// the sign that elapsedSecondsAt returns.
			int x = (int) (leftMargin + minutes * -1 * pixelsPerMinute);
			int y = valueToY(temperatureEntry.getValue(), baseline, minValue, pixelsPerUnit);
    			
			// Two diagonals form a cross 8dp wide and 9dp tall around the reading.
			canvas.drawLine(x - WidgetUtils.dpToPx(4), y - WidgetUtils.dpToPx(5), x + WidgetUtils.dpToPx(4), y + WidgetUtils.dpToPx(4), fillPaint);
			canvas.drawLine(x + WidgetUtils.dpToPx(4), y - WidgetUtils.dpToPx(5), x - WidgetUtils.dpToPx(4), y + WidgetUtils.dpToPx(4), fillPaint);
    
    		int textHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
    		
    		// The label is centred on the cross, kept right of the margin and inside the right
    		// edge; when both limits cannot hold, the right edge wins.
    		int textX = Math.min(Math.max(leftMargin, x - (int)(textLength / 2)), getWidth() - (int)textLength);
    		int textY = y - textHeight + WidgetUtils.dpToPx(2);
    		
    		// A label that would reach above the top of the view is moved below the cross instead.
    		if(textY - textHeight < 0) 
    			textY += (textHeight * 2) + WidgetUtils.dpToPx(2);
    		
    		canvas.drawText(text, textX, textY, textPaint);
		}	
		    }
    
    /**
     * Each value widens the range to keep half a unit of headroom; e.g. with maxValue 42, an entry
     * of 42.3 raises it to 42.8. No redraw is requested here.
     */
    public void setEntries(List<Entry> entries) {
    	this.entries = entries;
    	
    	for(Entry entry : entries) {
    		double temp = ((TemperatureEntry)entry).getValue();
    		maxValue = Math.max(maxValue, temp + 0.5);
    		minValue = Math.min(minValue, temp - 0.5);
    	}
    }
}
