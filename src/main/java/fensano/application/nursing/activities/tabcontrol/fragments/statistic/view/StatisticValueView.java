/*
 * Draws one summary group of the day-value list inside a BaseChartView. The top line shows the
 * range total and, when there are days, the daily average, both formatted by formatValue. Below
 * it, one bar per day is scaled to the largest daily total. The whole-range result and the per-day
 * list come from the inherited statistic and statistics fields, and setGroup picks which group is
 * drawn.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.statistic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.chart.ChartItem;
import app.chart.PumpingAmount;
import app.format.DateHelper;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.format.WidgetUtils;
import app.statistic.BaseChartView;
import app.summary.SummationResult;

/**
 * One group of the day-value list: a bar per day of the range and the range's total and daily
 * average.
 */
public class StatisticValueView extends BaseChartView {

	private ChartItem group = null;

	public StatisticValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGroup(ChartItem group) {
		this.group = group;
		invalidate();
	}

	/**
	 * Durations (seconds) as a time, pumped amounts (ml) in the volume unit, counts and other
	 * amounts with up to two decimals (daily averages of counts are fractions); the kind is read
	 * from the item's group and class.
	 */
	public static String formatValue(ChartItem item, double value) {
		if (ChartItem.GROUP_DURATION.equals(item.getGroupKey())) {
			// Seconds are cut to whole seconds before they are formatted as a time.
			return DateHelper.formatDurationSeconds((long) value, true, false);
		}
		if (item instanceof PumpingAmount) {
			UnitConverter units = UnitConverter.getInstance();
			// The value is converted to the chosen volume unit first, then given two decimals and
			// the unit's short name.
			return FormatUtils.getTwoDecimalFormat().format(units.toVolumeUnitOrNull(value)) + " " + units.getVolumeUnitShort();
		}
		return FormatUtils.getTwoDecimalFormat().format(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both the range result and a group are set.
		if (statistic == null || group == null) {
			return;
		}
		double total = statistic.getTotal(group);
		// With no per-day list the average and the bars are left out and only the total shows.
		int days = statistics == null ? 0 : statistics.size();
		String text = "\u03a3 " + formatValue(group, total);
		if (days > 0) {
			// Average is total divided by the number of days, e.g. a total of 600 over 5 days
			// shows 120.
			text += "   \u00d8 " + formatValue(group, total / days);
		}
		paint.setColor(textColor);
		// The text line takes its text size plus 2 dp, and the bars use the height below it.
		float textBottom = paint.getTextSize() + WidgetUtils.dpToPx(2);
		canvas.drawText(text, 0, paint.getTextSize(), paint);
		if (days == 0) {
			return;
		}
		double max = 0;
		for (SummationResult day : statistics) {
			max = Math.max(max, day.getTotal(group));
		}
		// When every day is zero there is no scale, so no bars are drawn.
		if (max <= 0) {
			return;
		}
		// Each day gets an equal share of the width, e.g. 700 px over 7 days gives 100 px per bar,
		// inset 1 px on each side.
		float barWidth = getWidth() / (float) days;
		float range = getHeight() - textBottom;
		paint.setColor(group.getColor());
		for (int i = 0; i < days; i++) {
			double value = statistics.get(i).getTotal(group);
			if (value > 0) {
				// The bar height is proportional to the day's total: a day with half the largest
				// total fills half of the space under the text.
				float top = (float) (getHeight() - value / max * range);
				canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, getHeight(), paint);
			}
		}
		// The paint is set back to the text color after the bars.
		paint.setColor(textColor);
	}
}
