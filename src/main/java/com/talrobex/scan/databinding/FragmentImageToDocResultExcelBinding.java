/*
 * Gives typed access to the RecyclerView and the export and share views of the
 * fragment_image_to_doc_result_excel layout. Its fields and ids match
 * FragmentImageToDocResultDocBinding, but it inflates a different layout resource, so swapping the
 * two changes which tree is built.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class FragmentImageToDocResultExcelBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final View exportButton;
    public final View shareButton;

    private FragmentImageToDocResultExcelBinding(LinearLayout root) {
        rootView = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        exportButton = root.findViewById(R.id.export_button);
        shareButton = root.findViewById(R.id.share_button);
    }

    /**
     * parent and attachToParent go straight to LayoutInflater, and the returned view is cast to
     * LinearLayout before the lookups run.
     */
    public static FragmentImageToDocResultExcelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentImageToDocResultExcelBinding((LinearLayout) inflater.inflate(R.layout.fragment_image_to_doc_result_excel, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
