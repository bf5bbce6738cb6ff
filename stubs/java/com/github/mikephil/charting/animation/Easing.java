// Stand-in for MPAndroidChart's Easing: names the easing curve of a chart animation. The stand-in
// PieChart does not animate, so the option is only accepted.
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {
    }

    public enum EasingOption {
        EaseInOutQuad
    }
}
