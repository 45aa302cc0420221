/*
 * Inflates the OCR result layout into a ConstraintLayout root. It keeps the title bar, an image
 * RecyclerView, a Guideline, a toggle icon, the editable result text, an ad container, three
 * action views and a loading view.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonLoadingView;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityOcrResultBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final CommonNaviBar titleBar;
    public final RecyclerView rvImages;
    public final Guideline guideline;
    public final ImageView ivToggle;
    /**
     * An EditText, so the result text can be edited in place, and callers read its current
     * contents through getText.
     */
    public final EditText etResult;
    public final FrameLayout adContainer;
    /**
     * The three action views are plain View fields, which is enough for click listeners and
     * visibility.
     */
    public final View btnCopy;
    public final View btnReplace;
    public final View btnSave;
    public final CommonLoadingView loadingView;

    /**
     * Eleven lookups run once from the root, and each final field keeps its first result, which is
     * null for any id the layout lacks.
     */
    private ActivityOcrResultBinding(ConstraintLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        rvImages = root.findViewById(R.id.rv_images);
        guideline = root.findViewById(R.id.guideline);
        ivToggle = root.findViewById(R.id.iv_toggle);
        etResult = root.findViewById(R.id.et_result);
        adContainer = root.findViewById(R.id.ad_container);
        btnCopy = root.findViewById(R.id.btn_copy);
        btnReplace = root.findViewById(R.id.btn_replace);
        btnSave = root.findViewById(R.id.btn_save);
        loadingView = root.findViewById(R.id.loading_view);
    }

    public static ActivityOcrResultBinding inflate(LayoutInflater inflater) {
        return new ActivityOcrResultBinding((ConstraintLayout) inflater.inflate(R.layout.activity_ocr_result, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
