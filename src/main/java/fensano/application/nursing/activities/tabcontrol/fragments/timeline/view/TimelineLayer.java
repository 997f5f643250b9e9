/*
 * Shared base for timeline layers. It holds a text paint sized by screen density and a date-column
 * width measured from a sample date, and derives from these where the hour bars start and how wide
 * they are. Both constructors end in initPaint, so labelWidth is set before barOffset or
 * barWidthIn can be called. The copying constructor takes only the density from the other layer
 * and reads the colour from the given context.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.timeline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import fensano.application.nursing.R;

import java.util.Calendar;
import java.util.List;

import app.format.DateHelper;
import app.format.WidgetUtils;
import app.format.FormatUtils;

public class TimelineLayer {
	
	protected final Paint paint = new Paint();
	
	protected final float density;
	protected final Context context;
	protected final int textColor;
	protected int labelWidth;
	
	public TimelineLayer(float scale, Context context) {
		super();
		this.density = scale;
		this.context = context;
		textColor  = context.getResources().getColor(R.color.TextColor_Primary_Light); 
		
		initPaint();
	}
	
	public TimelineLayer(TimelineLayer line, Context context) {
		this.density = line.density;
		this.context = context;
		textColor  = context.getResources().getColor(R.color.TextColor_Primary_Light); 
		
		initPaint();
	}
	
	// Width of a wide sample date label
	private int measureLabelWidth(Paint paint) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 5000);
		calendar.set(Calendar.MONTH, Calendar.OCTOBER);
		calendar.set(Calendar.DAY_OF_MONTH, 30);
		// 4dp of padding is added to the measured width of the formatted date.
		return FormatUtils.measureTextWidth(DateHelper.getInstance().formatDate(calendar.getTime()), paint) + WidgetUtils.dpToPx(4);
	}
	
	private void initPaint() {
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);	
		// The 12-unit text size is scaled by density; e.g. density 2 gives 24 px.
		paint.setTextSize(12 * density);
		labelWidth = measureLabelWidth(paint);
	}
	
	/**
	 * Where the hour bars start: after the date column and a gap.
	 */
	protected int barOffset() {
		return labelWidth + (int) (6 * density);
	}

	/**
	 * The width of the 24 hours in a layer of the given width, a gap kept at its right.
	 */
	protected int barWidthIn(int width) {
		// Example: width 400, labelWidth 80, density 2 give offset 92 and a bar width of 400 - 92
		// - 12 = 296. The result never drops below 1, even when the layer is narrower than the
		// column plus gaps.
		return Math.max(1, width - barOffset() - (int) (6 * density));
	}

	protected void drawGridLines(Canvas canvas, Paint gridPaint, int top, int bottom, List<Integer> positions) {
		// A copy is used, so the dash effect does not change the caller's paint. Each position is
		// an x coordinate for one dashed vertical line, 2 px on and 2 px off.
		Paint paint2 = new Paint(gridPaint);
		paint2.setPathEffect(new DashPathEffect(new float[] {2f, 2f}, 0f));
		
		for(Integer i : positions) {
			canvas.drawLine(i, top, i, bottom, paint2);
		}
	}
}
