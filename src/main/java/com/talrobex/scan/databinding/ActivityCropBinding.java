/*
 * Inflates the crop screen into a FrameLayout root. It exposes a navigation bar, a RecyclerView,
 * an ImagesIndicator, a CropFunctionsView, a guide view and a CommonLoadingView.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.crop.view.ImagesIndicator;
import com.talrobex.scan.view.CommonLoadingView;
import com.talrobex.scan.view.CommonNaviBar;
import com.talrobex.scan.view.CropFunctionsView;

public final class ActivityCropBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final CommonNaviBar naviBar;
    public final RecyclerView recyclerView;
    public final ImagesIndicator indicator;
    public final CropFunctionsView cropFunctionView;
    /**
     * Typed as plain View, so callers get only View methods, such as visibility, without a cast.
     */
    public final View guideViewCrop;
    public final CommonLoadingView loadingView;

    /**
     * All six lookups search from the root once. Ids absent from the layout leave null fields, and
     * later code reads these fields rather than searching again.
     */
    private ActivityCropBinding(FrameLayout root) {
        rootView = root;
        naviBar = root.findViewById(R.id.navi_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
        indicator = root.findViewById(R.id.indicator);
        cropFunctionView = root.findViewById(R.id.crop_function_view);
        guideViewCrop = root.findViewById(R.id.guide_view_crop);
        loadingView = root.findViewById(R.id.loading_view);
    }

    public static ActivityCropBinding inflate(LayoutInflater inflater) {
        return new ActivityCropBinding((FrameLayout) inflater.inflate(R.layout.activity_crop, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
