/*
 * Navigation bar, configured from XML attributes, with a title, a back icon, an optional action
 * icon and an optional right text button; taps on those three go to one listener. The constructor
 * reads the styleable attributes only when it gets an AttributeSet. Built from code, the bar keeps
 * the layout's defaults until setTitle or setRightButtonText is called. Each click handler reads
 * clickListener at tap time, so a listener set later still applies, and the handler does nothing
 * while the listener is null. The listener receives the tapped view and a code: 1 for back, 2 for
 * the action icon or the right button.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrobex.scan.databinding.LayoutCommonNavibarBinding;
import com.scan.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewVisibilityUtils;

public final class CommonNaviBar extends ConstraintLayout {

    /**
     * Companion holds nothing but its constructors.
     */
    public static final Companion Companion = new Companion(null);

    public final LayoutCommonNavibarBinding binding;

    public Function2<? super View, ? super Integer, Unit> clickListener;

    public CommonNaviBar(Context context) {
        this(context, null, 0, 6, null);
    }

    public CommonNaviBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CommonNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument inflate attaches the layout's views directly to this bar.
        this.binding = LayoutCommonNavibarBinding.inflate(LayoutInflater.from(context), this);
        this.setBackgroundColor(Color.parseColor("#000921"));
        if (attrs != null) {
            // The indices below are positions in R.styleable.CommonNaviBar, read from the
            // generated R because aapt orders the attributes by id.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonNaviBar);
            this.binding.tvTitle.setText(ta.getText(R.styleable.CommonNaviBar_title));
            CharSequence rightText = ta.getText(R.styleable.CommonNaviBar_right_button_text);
            // The right button is only shown when it has text.
            if (rightText != null && rightText.length() != 0) {
                ViewVisibilityUtils.show(this.binding.btRight);
            }
            // Set even when the text is null or empty; then the button's visibility stays as the
            // layout defines it.
            this.binding.btRight.setText(rightText);
            // -1 marks an absent attribute, which hides the action icon.
            int resourceId = ta.getResourceId(R.styleable.CommonNaviBar_right_imagebutton_src, -1);
            if (resourceId == -1) {
                this.binding.ivAction.setVisibility(View.GONE);
            } else {
                this.binding.ivAction.setVisibility(View.VISIBLE);
                this.binding.ivAction.setBackgroundResource(resourceId);
            }

            // When the attribute is absent this falls back to R.drawable.ic_common_back, so the
            // back icon is always set when attrs are present.
            resourceId = ta.getResourceId(R.styleable.CommonNaviBar_back_imagebutton_src, R.drawable.ic_common_back);
            this.binding.ivBack.setImageResource(resourceId);
            // Hands the TypedArray back for reuse, so no reads may follow.
            ta.recycle();
        }

        this.binding.ivBack.setOnClickListener((view) -> {
            onBackClick(this, view);
        });
        this.binding.ivAction.setOnClickListener((view) -> {
            onActionClick(this, view);
        });
        this.binding.btRight.setOnClickListener((view) -> {
            onRightButtonClick(this, view);
        });
    }

    // Fills in the defaults for the arguments flagged in mask.
    public CommonNaviBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setTitle(String title) {
        // The Kotlin Intrinsics check throws NullPointerException on a null argument instead of
        // clearing the text.
        Intrinsics.checkNotNullParameter(title, "title");
        this.binding.tvTitle.setText(title);
    }

    public final void setRightButtonText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.binding.btRight.setText(text);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public final void setClickListener(Function2<? super View, ? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.clickListener = listener;
    }

    public static final void onBackClick(CommonNaviBar naviBar, View view) {
        Intrinsics.checkNotNullParameter(naviBar, "naviBar");
        Function2 listener = naviBar.clickListener;
        if (listener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            listener.invoke(view, 1);
        }

    }

    public static final void onActionClick(CommonNaviBar naviBar, View view) {
        Intrinsics.checkNotNullParameter(naviBar, "naviBar");
        Function2 listener = naviBar.clickListener;
        if (listener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            listener.invoke(view, 2);
        }

    }

    public static final void onRightButtonClick(CommonNaviBar naviBar, View view) {
        Intrinsics.checkNotNullParameter(naviBar, "naviBar");
        Function2 listener = naviBar.clickListener;
        if (listener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // Sends the same code 2 as the action icon, so a listener that must tell them apart
            // has to compare the view argument.
            listener.invoke(view, 2);
        }

    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
