/*
 * Full-size overlay that dims what lies beneath it with a semi-transparent black background and
 * spins a loading icon while visible. The constructor inflates the layout into the view, starts it
 * hidden and prepares a lazily built rotation animator. show makes the view visible and starts the
 * spin if it is not already running, while hide cancels the spin and hides the view. Because it is
 * clickable, the overlay takes taps that would otherwise reach the views beneath it.
 */
package com.talrobex.scan.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.talrobex.scan.databinding.ViewCommonLoadingBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.ViewVisibilityUtils;

public final class CommonLoadingView extends LinearLayout {

    public final ViewCommonLoadingBinding binding;
    /**
     * Built on the first call to getLoadingAnimator from show or hide; NONE mode skips
     * synchronization, so that first call must come from a single thread, in practice the UI
     * thread.
     */
    public final Lazy<ObjectAnimator> loadingAnimator;

    private ObjectAnimator getLoadingAnimator() {
        return (ObjectAnimator) loadingAnimator.getValue();
    }

    public final void hide() {
        getLoadingAnimator().cancel();
        ViewVisibilityUtils.hide(this);
    }

    public final void show() {
        ViewVisibilityUtils.show(this);
        // isStarted stays true through the endless repeats, so calling show again does not restart
        // the spin from 0 degrees.
        if (!getLoadingAnimator().isStarted()) {
            getLoadingAnimator().start();
        }

    }

    public CommonLoadingView(Context context) {
        // Mask 6 sets bits 2 and 4, so the masked constructor passes null attrs and style 0.
        this(context, null, 0, 6, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        // Mask 4 defaults only the style to 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }


    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCommonLoadingBinding inflated = ViewCommonLoadingBinding.inflate(LayoutInflater.from(context), this);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(LayoutInflater.from(context), this)");
        this.binding = inflated;
        // Builds the endless rotation of the loading icon on first use.
        final class AnimatorFactory extends Lambda<ObjectAnimator> implements Function0<ObjectAnimator> {
            @Override
            public final ObjectAnimator invoke() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(CommonLoadingView.this.binding.ivLoading, View.ROTATION, new float[]{0.0F, 360.0F});
                animator.setDuration(1000L);
                // -1 is ValueAnimator.INFINITE, so the icon makes one full turn every 1000 ms and
                // restarts at linear speed, with no pause between turns.
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setInterpolator(new LinearInterpolator());
                return animator;
            }


            AnimatorFactory() {
                super(0);
            }
        }
        this.loadingAnimator = LazyKt.lazy(LazyThreadSafetyMode.NONE, new AnimatorFactory());

        setClickable(true);
        this.setVisibility(View.GONE);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.parseColor("#80000000"));
    }

    // Fills in the defaults for the arguments flagged in mask.
    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
