/*
 * Passes every touch event to a ScaleGestureDetector. On the first zoom step it copies the fitted
 * image matrix and switches to MATRIX scale type. scale tracks the total zoom, and the matrix is
 * scaled around the fingers' focus point. When the zoom falls back to 1 the view returns to
 * FIT_CENTER.
 */
package com.sellanex.vtsmumbai.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, between the fitted size and four times it.
 */
public class ZoomableImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so scale times factor stays between 1 and 4: at scale 3 a
                // factor of 2 becomes 4/3 (scale 4), and at scale 1.5 a factor of 0.5 becomes
                // 1/1.5 (scale 1).
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                if (scale == 1f) {
                    // Zoom starts from the picture as fitted into the view.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Snapping to exactly 1 and FIT_CENTER makes the next zoom start again from a
                // freshly copied fitted matrix.
                if (scale <= 1f) {
                    scale = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the first touch, so the view keeps getting the rest of the
        // gesture.
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
