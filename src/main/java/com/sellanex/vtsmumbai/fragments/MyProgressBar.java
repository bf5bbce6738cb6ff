/*
 * Progress bar whose black text paint is set in both constructors; the attribute constructor also
 * sets the maximum to 100.
 */
package com.sellanex.vtsmumbai.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
    public MyProgressBar(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
    }
    /**
     * Field initializers run right after super() and before the constructor body, so textPaint
     * exists when setColor is called even though it is declared lower.
     */
    private Paint textPaint = new Paint();
    public MyProgressBar(Context context,AttributeSet attrs){
        super(context,attrs);
        textPaint.setColor(Color.BLACK);
        setMax(100);
    }
}
