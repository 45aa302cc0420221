/*
 * Binds the item_file_dir layout and exposes its name and path TextViews under a LinearLayout
 * root. inflate forwards parent and attachToParent to LayoutInflater, and the constructor looks
 * both children up once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ItemFileDirBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final TextView tvPath;

    private ItemFileDirBinding(LinearLayout root) {
        rootView = root;
        tvName = root.findViewById(R.id.tv_name);
        tvPath = root.findViewById(R.id.tv_path);
    }

    /**
     * The cast to LinearLayout throws ClassCastException if the layout's root element is of any
     * other type.
     */
    public static ItemFileDirBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemFileDirBinding((LinearLayout) inflater.inflate(R.layout.item_file_dir, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
