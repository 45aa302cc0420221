/*
 * ViewGroup that places its children in a fixed 3 by 3 grid of equal cells inside its padding.
 * onMeasure takes the full size the parent offers, splits the padded area into cells and measures
 * each child against one cell through the overridden measureChild. onLayout then places child n in
 * column n mod 3 and row n divided by 3, at the top left corner of its cell and at its measured
 * size.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import log.Logger;
public final class MyTableView extends ViewGroup {

    public final int columns;
    public final int rows;

    public MyTableView(Context context) {
        this(context, null, 0, 6, null);
    }

    public MyTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public MyTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columns = 3;
        rows = 3;
    }

    // Fills in the defaults for the arguments flagged in mask.
    public MyTableView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 900 px with 30 px padding on each side gives (900 - 60) / 3 = 280 px
        // per cell; any remainder from the integer division is left unused at the right.
        int width = (widthSize - this.getPaddingLeft() - this.getPaddingRight()) / this.columns;
        int height = (heightSize - this.getPaddingTop() - this.getPaddingBottom()) / this.rows;
        // measureChildren skips GONE children, but onLayout still walks every index, so a GONE
        // child keeps its cell and later children do not move up.
        this.measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The spec sizes are taken as they are whatever the mode, so an UNSPECIFIED spec of size 0
        // measures as 0.
        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        // Cell size is recomputed from the final bounds, which can differ from the size measured
        // in onMeasure.
        int cellWidth = (r - l - this.getPaddingLeft() - this.getPaddingRight()) / this.columns;
        int cellHeight = (b - t - this.getPaddingTop() - this.getPaddingBottom()) / this.rows;

        for (int index = 0; index < count; ++index) {
            View child = this.getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            Logger.d("padding", "layout childWidth: " + childWidth);
            int childHeight = child.getMeasuredHeight();
            Logger.d("padding", "layout childHeight: " + childHeight);
            // Each child sits at the top left of its own cell, whatever its size. Index 4 lands in
            // column 1.
            int column = index % this.columns;
            // With 3 rows, index 9 and beyond land in row 3 or later, below the third row and past
            // the measured height.
            int row = index / this.rows;
            int left = this.getPaddingLeft() + column * cellWidth;
            int top = this.getPaddingTop() + row * cellHeight;
            int right = left + childWidth;
            int bottom = top + childHeight;
            child.layout(left, top, right, bottom);
        }

    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        Intrinsics.checkNotNullParameter(child, "child");
        LayoutParams layoutParams = child.getLayoutParams();
        // Padding is passed as 0 because the cell spec already excludes this view's padding;
        // MATCH_PARENT fills the cell, WRAP_CONTENT is capped at it, and a fixed size is used as
        // given even when it is larger than the cell.
        int widthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, layoutParams.width);
        int heightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, layoutParams.height);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
