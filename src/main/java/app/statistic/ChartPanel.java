/*
 * Shows statistics as a bar chart: each show clears the panel, adds a fresh BarChartView and
 * passes it the data last stored by setData.
 */
package app.statistic;

import android.view.View;

public class ChartPanel extends StatisticPanel {

    public ChartPanel(View view) {
        super(view);
    }

    @Override
    public void show() {
        super.show();

        BaseChartView chart = new BarChartView(view.getContext());
        getPanelView().addView(chart);
        chart.setData(statistic, statistics);
    }
}
