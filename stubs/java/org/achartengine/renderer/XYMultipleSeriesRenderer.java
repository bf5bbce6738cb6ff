// Stand-in for the achartengine library's XYMultipleSeriesRenderer: the settings of a bar or line
// chart. GraphicalView uses the text labels on both axes, the bar spacing, the top of the y axis,
// the axes colour and the grid. Numeric x labels, label alignment, margins colour and orientation
// have no effect on the plain drawing (only the text labels are written, bars stand upright), so
// those setters keep nothing.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final Map<Double, String> yTextLabels = new TreeMap<>();
    private double barSpacing;
    private double yAxisMax = Double.NaN;
    private int axesColor = Color.LTGRAY;
    private boolean showGrid;
    private int gridColor = Color.argb(75, 200, 200, 200);

    public enum Orientation {
        HORIZONTAL
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public Map<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    /** NaN until set: the y axis then ends at the largest value or y label. */
    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setXLabels(int count) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setMarginsColor(int color) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
