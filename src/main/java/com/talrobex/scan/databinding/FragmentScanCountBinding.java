/*
 * Binds the RecyclerView of the fragment_scan_count layout on a FrameLayout root. inflate inflates
 * against parent without attaching and then adds the root to parent only when attachToParent is
 * true, so the constructor always receives the inflated FrameLayout itself.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentScanCountBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private FragmentScanCountBinding(FrameLayout root) {
        rootView = root;
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentScanCountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null parent works here only with attachToParent false; with true, the addView call
        // below throws NullPointerException.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_scan_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentScanCountBinding(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
