/*
 * Draws one day as a bar chart: each visible chart group's keyed totals become bars in 96 equal
 * columns across the width, scaled against the largest total among visible items sharing that
 * group key. A dashed grid with hour captions is then drawn over the bars, with the captions in a
 * text band at the bottom.
 */
package app.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.SparseArray;

import app.chart.ChartItem;
import app.format.FormatUtils;
import app.format.WidgetUtils;
import app.summary.SummaryRegistry;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChartView extends BaseChartView {

    public BarChartView(Context context) {
        super(context);
    }

    /**
     * Each hour spans four bar columns, so the 25 grid lines sit step * 4 apart, and pitch moves
     * the captions below the bar area.
     */
    private void drawGrid(Canvas canvas, Paint paint, int left, int top, int height, long step, int pitch) {
        Paint gridPaint = new Paint(paint);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        long stepSize = step * 4;
        for (int line = 0; line < 25; line++) {
            long position = line * step * 4;
            canvas.drawLine(left + position, top, position, height, gridPaint);
        }

        // skip hour labels while the previous caption is still wider than the step
        int start = 0;
        // start carries the width left over from the last drawn caption; with a 40 px hour step
        // and a 90 px caption at 0h, hours 1 and 2 are skipped (90 to 50 to 10) and 3h is drawn.
        for (int hour = 0; hour < 24; hour++) {
            if (start > stepSize) {
                start -= stepSize;
            } else {
                String caption = hour + "h ";
                start = FormatUtils.measureTextWidth(caption, paint);
                // Captions are centred on their grid line but never start left of 1 dp, so 0h is
                // not cut off at the edge.
                canvas.drawText(caption, Math.max(WidgetUtils.dpToPx(1.0), (int) (hour * stepSize) + left - start / 2), height + pitch, paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        // Reserves a band of text size plus 4 px at the bottom for captions; bars use the
        // remaining range.
        int pitch = (int) paint.getTextSize() + 4;
        int range = height - pitch;
        int horizontalOffset = 0;
        // Subtracting 0.5 before rounding takes the floor for most widths, e.g. 1000 px gives
        // 10.42 - 0.5, rounded to 10.
        long barWidth = Math.round(getWidth() / 96d - 0.5);

        if (statistic == null) return;

        SummaryRegistry settings = statistic.getRegistry();

        // Determine max-values for each group
        Map<String, Double> groupMax = new HashMap<String, Double>();
        List<ChartItem> indices = DayGraphState.getInstance().getGroups();
        for (ChartItem index : indices) {
            if (!settings.isVisible(index.getKey())) continue;
            SparseArray<Double> cat = statistic.getKeyedTotals(index);
            if (cat == null) continue;
            double max = 0;
            for (int i = 0; i < cat.size(); i++) {
                max = Math.max(max, cat.get(cat.keyAt(i), 0d));
            }
            String groupKey = index.getGroupKey();
            groupMax.put(groupKey, Math.max(max, groupMax.containsKey(groupKey) ? groupMax.get(groupKey) : 0));
        }

        // draw bar-heights
        for (ChartItem infoRecord : indices) {
            if (!settings.isVisible(infoRecord.getKey())) continue;
            SparseArray<Double> category = statistic.getKeyedTotals(infoRecord);
            if (category == null) continue;
            // max is never zero when it is used: a bar is only drawn for value > 0, and max is at
            // least the largest value of this item.
            double max = groupMax.get(infoRecord.getGroupKey());
            for (int i = 0; i < category.size(); i++) {
                int key = category.keyAt(i);
                double value = category.get(key, 0d);
                if (value > 0) {
                    paint.setColor(infoRecord.getColor());
                    int left = (int) (horizontalOffset + key * barWidth);
                    // The bar top scales linearly from the bottom of the range: with range 200,
                    // value 3 and max 6 the top is at 100.
                    canvas.drawRect(left,
                            (float) (range - value / max * range),
                            left + barWidth,
                            range, paint);
                    // The color is restored after each bar so the grid and captions are drawn in
                    // the text color.
                    paint.setColor(textColor);
                }
            }
        }

        // draw grid containing the time of day
        drawGrid(canvas, paint, 0, 0, range, barWidth, pitch);
    }

}
