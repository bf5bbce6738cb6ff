// Stand-in for the achartengine library's SimpleSeriesRenderer: the colour of one pie slice or one
// bar/line series, paired with the slice or series by the order it is added to the renderer.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
