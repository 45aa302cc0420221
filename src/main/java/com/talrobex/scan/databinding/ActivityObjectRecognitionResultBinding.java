/*
 * Binds the object recognition result screen, whose root is a ConstraintLayout. It holds a title
 * bar, an image, a Guideline, an expand icon, a result RecyclerView, an ImagesIndicator, a save
 * button and a FrameLayout ad container.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.crop.view.ImagesIndicator;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityObjectRecognitionResultBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final CommonNaviBar titleBar;
    public final ImageView ivImage;
    /**
     * A Guideline is a ConstraintLayout helper that is never drawn. Holding it lets code change
     * its position in the constraints at run time.
     */
    public final Guideline guideline;
    public final ImageView ivExpand;
    public final RecyclerView rvResult;
    public final ImagesIndicator indicator;
    public final TextView btnSave;
    /**
     * Exposed as FrameLayout so callers can add a child view without a cast.
     */
    public final FrameLayout adContainer;

    private ActivityObjectRecognitionResultBinding(ConstraintLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        ivImage = root.findViewById(R.id.iv_image);
        guideline = root.findViewById(R.id.guideline);
        ivExpand = root.findViewById(R.id.iv_expand);
        rvResult = root.findViewById(R.id.rv_result);
        indicator = root.findViewById(R.id.indicator);
        btnSave = root.findViewById(R.id.btn_save);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public static ActivityObjectRecognitionResultBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the ConstraintLayout root comes back detached. The cast throws
        // if the layout's root is another class.
        return new ActivityObjectRecognitionResultBinding(
                (ConstraintLayout) inflater.inflate(R.layout.activity_object_recognition_result, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
