// Stand-in for MPAndroidChart's Description: the small description text of a chart. The stand-in
// PieChart draws no description, so enabling it has no effect.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
