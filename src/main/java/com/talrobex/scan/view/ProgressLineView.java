/*
 * Draws a full-size track and then, over it from the left edge, a fill whose width is the clamped
 * progress times the view's width.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar that fills from the left with the progress, a fraction from 0 to 1. */
public final class ProgressLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so a new bar shows only the track.
     */
    private float progress;

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values past 1 show a full bar. */
    public void setProgress(float progress) {
        // Clamped into [0, 1], so a negative value shows an empty bar. Example: 0.25 on a 400 px
        // wide view fills 100 px.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track colour covers the whole view first, so the fill painted next with the second
        // colour lies on top of it from x = 0.
        paint.setColor(Color.parseColor("#3A4660"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.parseColor("#2C72FF"));
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
