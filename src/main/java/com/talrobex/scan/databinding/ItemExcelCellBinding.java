/*
 * Binds the item_excel_cell layout, whose FrameLayout root holds a single EditText, etCell.
 * inflate forwards parent and attachToParent to LayoutInflater and casts the result, and getRoot
 * returns that root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ItemExcelCellBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Editable, so its text is whatever the user typed last, which may differ from what a caller
     * set.
     */
    public final EditText etCell;

    private ItemExcelCellBinding(FrameLayout root) {
        rootView = root;
        etCell = root.findViewById(R.id.et_cell);
    }

    public static ItemExcelCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemExcelCellBinding((FrameLayout) inflater.inflate(R.layout.item_excel_cell, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
