/*
 * Binds the fragment_identify layout to its RecyclerView on a FrameLayout root. inflate always
 * inflates with attachToParent false and then calls parent.addView itself when asked, so the
 * constructor always gets the FrameLayout root, whichever flag is passed. getRoot is narrowed to
 * FrameLayout.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentIdentifyBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private FragmentIdentifyBinding(FrameLayout root) {
        rootView = root;
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentIdentifyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_identify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentIdentifyBinding(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
