/*
 * Replacement span that draws its text over a pill-shaped background. It reserves exactly the
 * text's width and paints the rounded rectangle and text itself, using colours read once from
 * resources.
 */
package com.sellanex.vtsmumbai.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.sellanex.vtsmumbai.R;

/**
 * Draws the spanned text (a count such as " 3 ") in white on a coloured rounded badge.
 */
public class BadgeBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;

    public BadgeBackgroundSpan(Context context) {
        backgroundColor = context.getResources().getColor(R.color.colorAccent);
        textColor = context.getResources().getColor(R.color.colorWhite);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the badge keeps the line's height and takes only
        // the text's width.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        RectF rect = new RectF(x, top, x + width, bottom);
        // A radius of half the height rounds the ends fully, e.g. a 40 px tall line gives 20 px
        // semicircles.
        float radius = rect.height() / 2;
        // The paint is shared with the surrounding text, so its colour is saved and restored,
        // otherwise later text would draw in the badge colour.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
