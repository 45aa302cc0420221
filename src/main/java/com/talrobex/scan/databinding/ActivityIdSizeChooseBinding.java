/*
 * Wraps the ID size selection layout: a back ImageView and two TextView size options, resolved
 * once from the inflated LinearLayout.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ActivityIdSizeChooseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView back;
    public final TextView firstSizeOption;
    public final TextView secondSizeOption;

    private ActivityIdSizeChooseBinding(LinearLayout root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        firstSizeOption = root.findViewById(R.id.first_size_option);
        secondSizeOption = root.findViewById(R.id.second_size_option);
    }

    public static ActivityIdSizeChooseBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root is detached and its XML layout params are not
        // applied. A root of another type fails the LinearLayout cast.
        return new ActivityIdSizeChooseBinding((LinearLayout) inflater.inflate(R.layout.activity_id_size_choose, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
