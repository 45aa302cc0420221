/*
 * Holds the views of one item_objet_recognition_result entry: name, score, category and
 * description text, and the ivBaike image with its tvBaike text, all under a LinearLayout root.
 * inflate forwards parent and attachToParent to LayoutInflater and casts the result. The
 * constructor resolves the six children once, and getRoot returns the root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ItemObjetRecognitionResultBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final TextView tvScore;
    public final TextView tvCategory;
    public final ImageView ivBaike;
    public final TextView tvDescription;
    public final TextView tvBaike;

    /**
     * Every field is final and set only here, so the binding always reflects the tree as it stood
     * at inflation.
     */
    private ItemObjetRecognitionResultBinding(LinearLayout root) {
        rootView = root;
        tvName = root.findViewById(R.id.tv_name);
        tvScore = root.findViewById(R.id.tv_score);
        tvCategory = root.findViewById(R.id.tv_category);
        ivBaike = root.findViewById(R.id.iv_baike);
        tvDescription = root.findViewById(R.id.tv_description);
        tvBaike = root.findViewById(R.id.tv_baike);
    }

    public static ItemObjetRecognitionResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemObjetRecognitionResultBinding(
                (LinearLayout) inflater.inflate(R.layout.item_objet_recognition_result, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
