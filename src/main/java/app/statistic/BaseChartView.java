/*
 * Base view for charts: it holds a shared paint set up for 12 dp text in the primary light text
 * color, plus the summation results that subclasses draw from. Callers pass data through setData,
 * which also makes the view visible.
 */
package app.statistic;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.data.tracking.MainDatabase;
import app.format.WidgetUtils;
import app.summary.SummationResult;
import data.DatabaseRegistry;
import fensano.application.nursing.R;

import java.util.List;

public abstract class BaseChartView extends View {
    protected MainDatabase theme = DatabaseRegistry.getInstance().getDatabase();
    protected Paint paint = new Paint();
    protected SummationResult statistic = null;
    protected List<SummationResult> statistics = null;
    protected final int textColor;

    public BaseChartView(Context context) {
        super(context);
        // textColor must be set before initPaint, which reads it.
        textColor = context.getResources().getColor(R.color.TextColor_Primary_Light);
        initPaint();
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = context.getResources().getColor(R.color.TextColor_Primary_Light);

        initPaint();
    }

    private void initPaint() {
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(WidgetUtils.dpToPx(12.0));
    }

    /**
     * Only stores the given references; the drawing happens in the subclass's onDraw.
     */
    public void setData(SummationResult value, List<SummationResult> values) {
        statistic = value;
        statistics = values;
        setVisibility(VISIBLE);
    }

}
