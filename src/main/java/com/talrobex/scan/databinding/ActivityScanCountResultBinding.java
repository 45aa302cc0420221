/*
 * Wraps the activity_scan_count_result layout and exposes its title bar, loading view, image view,
 * text views, function view and three plain View containers as final fields. Objects are built
 * only through inflate, which parses the layout with no parent and passes the FrameLayout root to
 * the constructor, where every child is looked up once; getRoot then returns that root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.crop.view.ScanCountImageView;
import com.talrobex.scan.view.CommonLoadingView;
import com.talrobex.scan.view.CommonNaviBar;
import com.talrobex.scan.view.CountFunctionsView;

public final class ActivityScanCountResultBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final CommonNaviBar titleBar;
    public final CommonLoadingView loadingView;
    public final ScanCountImageView ivImage;
    public final TextView resultText;
    public final TextView countNumberText;
    public final TextView titleText;
    public final CountFunctionsView countFunctionView;
    public final View ctlTitle;
    public final View ctlError;
    public final View ctlShareParent;

    /**
     * Each findViewById searches the whole tree under root and yields null when no view has the
     * id, so a field is null if the layout lacks it. The result type is inferred from the field,
     * so a view of another class fails with ClassCastException at the assignment.
     */
    private ActivityScanCountResultBinding(FrameLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        loadingView = root.findViewById(R.id.loading_view);
        ivImage = root.findViewById(R.id.iv_image);
        resultText = root.findViewById(R.id.result_text);
        countNumberText = root.findViewById(R.id.count_number_text);
        titleText = root.findViewById(R.id.title_text);
        countFunctionView = root.findViewById(R.id.count_function_view);
        ctlTitle = root.findViewById(R.id.ctl_title);
        ctlError = root.findViewById(R.id.ctl_error);
        ctlShareParent = root.findViewById(R.id.ctl_share_parent);
    }

    /**
     * No parent is passed, so the root comes back detached and the caller must attach it, for
     * example through setContentView.
     */
    public static ActivityScanCountResultBinding inflate(LayoutInflater inflater) {
        return new ActivityScanCountResultBinding(
                (FrameLayout) inflater.inflate(R.layout.activity_scan_count_result, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
