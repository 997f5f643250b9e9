/*
 * Draws the strip of hour labels above the timeline rows and computes the grid settings the row
 * painter reuses. start() must run before draw or the getters, otherwise the step stays 1, the bar
 * width 1 and the colour list empty. hourStep and gridColors are static so that LinePainter.render
 * can derive the same grid for exported rows.
 */
package app.timeline2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.format.FormatUtils;
import app.format.WidgetUtils;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.timeline.view.TimelineLayer;

/**
 * The hour scale above the timeline rows. start() lays it out: the bar width left after the date
 * column, and the hour step of the grid lines so that the hour labels fit.
 */
public class HeadlinePainter extends TimelineLayer {

	/**
	 * Divisors of 24, tried smallest first, so grid lines fall on whole hours. When none fits, 24
	 * is the fallback, which leaves only the 0h label.
	 */
	private static final int[] HOUR_STEPS = { 1, 2, 3, 4, 6, 12 };

	private final int width;
	private final int headlineHeight;
	/**
	 * Horizontal scroll applied to every label, fixed for the lifetime of this painter.
	 */
	private final long scrollX;
	private int offsetX = 0;
	private int barWidth = 1;
	private int lineStyle = 1;
	private List<Integer> lineColors = new ArrayList<Integer>();
	private final Paint background = new Paint();

	public HeadlinePainter(Context context, int width, int headlineHeight, float scale, long scrollX) {
		super(scale, context);
		this.width = width;
		this.headlineHeight = headlineHeight;
		this.scrollX = scrollX;
		background.setColor(WidgetUtils.resolveThemeColor(R.attr.Background_Graph, context));
	}

	/**
	 * The smallest hour step whose width holds an hour label.
	 */
	static int hourStep(int barWidth, Paint paint) {
		int labelWidth = FormatUtils.measureTextWidth("24h ", paint);
		for (int step : HOUR_STEPS) {
			// Uses integer division. With a bar width of 480 and a 30 px label, step 1 gives 20
			// and step 2 gives 40, so 2 is returned.
			if (barWidth * step / 24 >= labelWidth) {
				return step;
			}
		}
		return 24;
	}

	/**
	 * Grid colours: the text colour for every 6 hours, a faint one for the other lines.
	 */
	static List<Integer> gridColors(int textColor) {
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(textColor);
		// Keeps the RGB and replaces the alpha with 0x50, about 31 % opacity, for the minor lines.
		colors.add((textColor & 0x00FFFFFF) | 0x50000000);
		return colors;
	}

	public void start() {
		offsetX = barOffset();
		barWidth = barWidthIn(width);
		lineStyle = hourStep(barWidth, paint);
		lineColors = gridColors(textColor);
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public List<Integer> getLineColors() {
		return lineColors;
	}

	/**
	 * The headline band over the rows scrolled under it, then the hour labels.
	 */
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), headlineHeight, background);
		drawHeadlines(canvas);
	}

	/**
	 * One label per grid step, centred on its hour line and kept right of the date column.
	 */
	public void drawHeadlines(Canvas canvas) {
		paint.setColor(textColor);
		canvas.save();
		// The clip stops labels that scroll left from drawing over the date column.
		canvas.clipRect(offsetX, 0, canvas.getWidth(), headlineHeight);
		for (int hour = 0; hour < 24; hour += lineStyle) {
			String label = hour + "h";
			// The hour line's position minus half the label width. For example, offset 100, scroll
			// 0, bar 480 and hour 6 give 220 minus half the width.
			float x = offsetX + scrollX + barWidth * hour / 24f - FormatUtils.measureTextWidth(label, paint) / 2f;
			// Math.max pins a label that would start left of the date column to its edge. The
			// baseline sits three density units above the bottom of the strip.
			canvas.drawText(label, Math.max(offsetX, x), headlineHeight - 3 * density, paint);
		}
		canvas.restore();
	}
}
