/*
 * Draws a centered horizontal row of round dots, one per page, with the dot at currentSelectIndex
 * in a distinct color. setPointCount and onMeasure compute the row's width and its left edge
 * startX, and onDraw reads them. Both setters call invalidate so a change shows on the next draw.
 */
package com.talrobex.scan.business.camera.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.ScreenUtil;
/**
 * 多页裁边，页面指示器
 */

public class ImagesIndicator extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int viewHeight;
    public int viewWidth;
    public volatile int pointCount = 0;
    public int currentSelectIndex = 0;
    public int startX;

    public int dotHeight;
    public int dotSize;
    public float dotSpacing;
    public int totalWidth;

    public RectF bounds = new RectF();

    public ImagesIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public final void initAttributes(Context context, AttributeSet attributeSet) {
        paint.setColor(0x7affffff);
        dotHeight=ScreenUtil.dpToPx(context, 7f);
        dotSize = ScreenUtil.dpToPx(context, 7f);
        // A round cap with stroke width dotSize makes drawPoint paint a filled circle whose
        // diameter is dotSize.
        paint.setStrokeWidth(dotSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        dotSpacing = ScreenUtil.dpToPx(context, 10f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page there is nothing to choose between, so no dots are drawn.
        if (pointCount == 0||pointCount==1) {
            return;
        }

        for (int i = 0; i < pointCount; i++) {
            // Dot centers step by dotSize + dotSpacing from startX + dotSize/2; with dotSize 21,
            // spacing 30 and startX 479 they fall at 489.5, 540.5 and 591.5.
            float pointX = startX + dotSize / 2f + i * (dotSize + dotSpacing);
            int color = i == currentSelectIndex ? 0xff0480ec : 0x7affffff;
            paint.setColor(color);
            paint.setStrokeWidth(dotSize);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPoint(pointX, (float) viewHeight / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Row width is n dots plus n-1 gaps: 3 dots of 21 with gaps of 30 give 123, and a view
        // 1080 wide gives startX 540 - 61 = 479.
        totalWidth = (int) (pointCount * dotSize + (pointCount - 1) * dotSpacing);
        startX = viewWidth / 2 - totalWidth / 2;
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        invalidate();
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        totalWidth = (int) (this.pointCount * dotSize + (this.pointCount - 1) * dotSpacing);
        // Before the first measure viewWidth is 0, so startX stays negative until onMeasure
        // recomputes it.
        startX = viewWidth / 2 - totalWidth / 2;
        invalidate();
    }

    public ImagesIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImagesIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
