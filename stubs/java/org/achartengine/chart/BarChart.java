// Stand-in for the achartengine library's BarChart: here it only carries the bar type constant that
// callers hand to ChartFactory.getBarChartView. The drawing is done by GraphicalView.
package org.achartengine.chart;

public final class BarChart {
    private BarChart() {
    }

    public enum Type {
        DEFAULT
    }
}
