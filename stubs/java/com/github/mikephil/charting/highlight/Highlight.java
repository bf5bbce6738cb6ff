// Stand-in for MPAndroidChart's Highlight: the type of a highlighted value. The stand-in PieChart
// highlights nothing, so no instance is ever made; callers pass null to clear highlights.
package com.github.mikephil.charting.highlight;

public final class Highlight {
    private Highlight() {
    }
}
