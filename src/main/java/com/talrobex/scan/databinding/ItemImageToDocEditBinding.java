/*
 * Binds an item_image_to_doc_edit row: a number TextView and a content EditText under a
 * LinearLayout root. inflate forwards parent and attachToParent unchanged to LayoutInflater, and
 * the constructor resolves both children once, so each binding pairs its number with its own
 * editor.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ItemImageToDocEditBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvNumber;
    public final EditText etContent;

    private ItemImageToDocEditBinding(LinearLayout root) {
        rootView = root;
        tvNumber = root.findViewById(R.id.tv_number);
        etContent = root.findViewById(R.id.et_content);
    }

    public static ItemImageToDocEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemImageToDocEditBinding((LinearLayout) inflater.inflate(R.layout.item_image_to_doc_edit, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
