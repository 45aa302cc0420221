/*
 * Inflates the Meitu save layout into a FrameLayout root. It exposes a photo ImageView, a back
 * icon, loading title and tip texts, a ProgressLineView, a LinearLayout resultPanel and three
 * TextView buttons.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.ProgressLineView;

public final class ActivityMeituSaveBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView ivPhoto;
    public final ImageView ivBack;
    public final TextView loadingTitle;
    public final ProgressLineView progressView;
    public final TextView loadingTip;
    public final TextView btnShowResult;
    /**
     * Typed as LinearLayout, so callers get its layout methods without a cast. The cast itself
     * happens when findViewById's result is assigned.
     */
    public final LinearLayout resultPanel;
    public final TextView btnOriginal;
    public final TextView btnSave;

    /**
     * Nine lookups run once from the root, and later reads never search the tree again. Any id the
     * layout lacks leaves a null field.
     */
    private ActivityMeituSaveBinding(FrameLayout root) {
        rootView = root;
        ivPhoto = root.findViewById(R.id.iv_photo);
        ivBack = root.findViewById(R.id.iv_back);
        loadingTitle = root.findViewById(R.id.loading_title);
        progressView = root.findViewById(R.id.progress_view);
        loadingTip = root.findViewById(R.id.loading_tip);
        btnShowResult = root.findViewById(R.id.btn_show_result);
        resultPanel = root.findViewById(R.id.result_panel);
        btnOriginal = root.findViewById(R.id.btn_original);
        btnSave = root.findViewById(R.id.btn_save);
    }

    public static ActivityMeituSaveBinding inflate(LayoutInflater inflater) {
        return new ActivityMeituSaveBinding((FrameLayout) inflater.inflate(R.layout.activity_meitu_save, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
