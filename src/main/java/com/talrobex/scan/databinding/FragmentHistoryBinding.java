/*
 * Binds the fragment_history layout to its single RecyclerView. inflate hands parent and
 * attachToParent straight to LayoutInflater and casts the returned view to FrameLayout, and the
 * constructor looks up the list once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class FragmentHistoryBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Null if the layout has no view with id recycler_view, since findViewById reports a missing
     * view that way.
     */
    public final RecyclerView recyclerView;

    private FragmentHistoryBinding(FrameLayout root) {
        rootView = root;
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentHistoryBinding((FrameLayout) inflater.inflate(R.layout.fragment_history, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
