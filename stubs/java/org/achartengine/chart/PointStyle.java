// Stand-in for the achartengine library's PointStyle: the point shape of a line chart series. The
// plain drawing of GraphicalView draws no point markers, so the style is only kept.
package org.achartengine.chart;

public enum PointStyle {
    POINT
}
