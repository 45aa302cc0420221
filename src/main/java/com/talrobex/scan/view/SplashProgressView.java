/*
 * Paints a rounded track and a rounded fill in resource colours that are read once, at
 * construction. The stored progress is kept exactly as given; only drawing clamps it, so
 * getProgress can return values outside 0 to 1.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.scan.aismy3cxifh329cdo.R;

/**
 * The splash loading bar: a track filled from the left by the progress, from 0 to 1.
 */
public final class SplashProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Unclamped: setProgress stores whatever it receives.
     */
    private float progress;

    public SplashProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.splash_progress_track));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.splash_progress));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height rounds both ends fully.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // Example: a 300 px wide bar at 0.4 fills to x = 120; at 1.5 it fills to 300, and at -0.2
        // to 0.
        float end = getWidth() * Math.max(0f, Math.min(1f, progress));
        canvas.drawRoundRect(0, 0, end, getHeight(), radius, radius, progressPaint);
    }
}
