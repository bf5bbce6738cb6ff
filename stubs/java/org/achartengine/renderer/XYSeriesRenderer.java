// Stand-in for the achartengine library's XYSeriesRenderer: the look of one bar or line series.
// GraphicalView uses the colour, the line width of a line chart, and whether and how large the
// values are written over the points. Point filling, point style and value alignment have no
// effect on the plain drawing (points unmarked, values centred), so those setters keep nothing.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public void setFillPoints(boolean fill) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setChartValuesTextAlign(Paint.Align align) {
    }
}
