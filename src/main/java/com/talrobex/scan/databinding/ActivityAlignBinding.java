/*
 * Inflates the align layout into a LinearLayout root and keeps six typed references. They are the
 * title bar, a zoomable PhotoView for the frame image, a plain result ImageView and two TextView
 * buttons.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityAlignBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar titleBar;
    public final PhotoView frameImage;
    public final ImageView resultImage;
    public final TextView closeButton;
    public final TextView confirmButton;

    /**
     * Each lookup runs once here, so later reads are plain field accesses. An id missing from the
     * layout leaves its field null.
     */
    private ActivityAlignBinding(LinearLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        frameImage = root.findViewById(R.id.frame_image);
        resultImage = root.findViewById(R.id.result_image);
        closeButton = root.findViewById(R.id.close_button);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    public static ActivityAlignBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the returned root is detached and must be attached by the
        // caller.
        return new ActivityAlignBinding((LinearLayout) inflater.inflate(R.layout.activity_align, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
