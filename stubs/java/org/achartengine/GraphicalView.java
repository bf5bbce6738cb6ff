// Stand-in for the achartengine library's GraphicalView: an android View that draws the series and
// renderers it was made with, plainly: a pie as arcs (slice i in series renderer i's colour, its
// category written beside it), bars as rectangles or lines as polylines over the x/y text labels,
// and the chart title on top. It reads the series and renderers at each draw, so slices added after
// it was made show after repaint().
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final DefaultRenderer renderer;
    private final CategorySeries pieSeries;
    private final XYMultipleSeriesDataset dataset;
    private final boolean lines;
    private final Paint paint = new Paint();

    /**
     * This constructor is package-private and takes the data and renderer directly, unlike
     * achartengine, whose public GraphicalView is built from a chart object.
     */
    GraphicalView(Context context, DefaultRenderer renderer, CategorySeries pieSeries,
                  XYMultipleSeriesDataset dataset, boolean lines) {
        super(context);
        this.renderer = renderer;
        this.pieSeries = pieSeries;
        this.dataset = dataset;
        this.lines = lines;
    }

    /** Redraws the chart with the data and renderers as they are now; callable from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /**
     * This view only draws and has no touch handling, unlike achartengine's view, which can zoom
     * and pan on touch when the renderer allows it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        float top = 0;
        if (renderer.getChartTitle() != null && !renderer.getChartTitle().isEmpty()) {
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(renderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            top = renderer.getChartTitleTextSize() * 1.5f;
            canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize(), paint);
        }
        paint.setTextSize(renderer.getLabelsTextSize());
        // The pie or bar/line path is chosen by which data was passed in, unlike achartengine,
        // whose view hands drawing to the chart object's own draw method.
        if (pieSeries != null) {
            drawPie(canvas, top);
        } else {
            drawXY(canvas, top, (XYMultipleSeriesRenderer) renderer);
        }
    }

    private void drawPie(Canvas canvas, float top) {
        double total = 0;
        for (int i = 0; i < pieSeries.getItemCount(); i++) {
            total += pieSeries.getValue(i);
        }
        float cx = getWidth() / 2f;
        float cy = top + (getHeight() - top) / 2f;
        float r = Math.min(getWidth(), getHeight() - top) * 0.35f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = 0;
        for (int i = 0; i < pieSeries.getItemCount() && total > 0; i++) {
            float sweep = (float) (pieSeries.getValue(i) * 360 / total);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(pieSeries.getCategory(i), cx + (float) Math.cos(mid) * r * 1.1f,
                    cy + (float) Math.sin(mid) * r * 1.1f, paint);
            start += sweep;
        }
    }

    private void drawXY(Canvas canvas, float top, XYMultipleSeriesRenderer r) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = r.getYAxisMax();
        boolean fixedMax = !Double.isNaN(maxY);
        if (!fixedMax) {
            maxY = 0;
            for (double y : r.getYTextLabels().keySet()) {
                maxY = Math.max(maxY, y);
            }
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                if (!fixedMax) {
                    maxY = Math.max(maxY, series.getY(i));
                }
            }
        }
        if (minX > maxX || maxY <= 0) {
            return;
        }
        float size = r.getLabelsTextSize();
        float left = size * 3, right = getWidth() - size, bottom = getHeight() - size * 2;
        top += size;
        float slot = (float) ((right - left) / (maxX - minX + 1));
        float group = (float) (slot / (1 + r.getBarSpacing()));

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (Map.Entry<Double, String> label : r.getYTextLabels().entrySet()) {
            float y = (float) (bottom - label.getKey() / maxY * (bottom - top));
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(r.getLabelsColor());
            canvas.drawText(label.getValue(), left - size / 3, y + size / 3, paint);
        }
        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), (float) (left + (label.getKey() - minX + 0.5) * slot), bottom + size * 1.5f, paint);
        }
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        int count = dataset.getSeriesCount();
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
            paint.setStrokeWidth(sr.getLineWidth());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float slotLeft = (float) (left + (series.getX(i) - minX) * slot);
                float y = (float) (bottom - series.getY(i) / maxY * (bottom - top));
                float x;
                paint.setColor(sr.getColor());
                if (lines) {
                    x = slotLeft + slot / 2;
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                } else {
                    float barLeft = slotLeft + (slot - group) / 2 + s * group / count;
                    x = barLeft + group / count / 2;
                    canvas.drawRect(barLeft, y, barLeft + group / count, bottom, paint);
                }
                if (sr.isDisplayChartValues()) {
                    paint.setTextSize(sr.getChartValuesTextSize());
                    canvas.drawText(String.valueOf(Math.round(series.getY(i))), x, y - 4, paint);
                    paint.setTextSize(size);
                }
                lastX = x;
                lastY = y;
            }
        }
        paint.setStrokeWidth(0);
    }
}
