/*
 * Binds the fragment_ai_meitu layout and exposes four camera entry views and an ad container as
 * typed fields on a LinearLayout root. inflate inflates against parent so the root gets layout
 * parameters, adds the root to parent itself only when asked, and returns a binding whose getRoot
 * is typed LinearLayout.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class FragmentAiMeituBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View cartoonCamera;
    public final View idCamera;
    public final View artCamera;
    public final View oldCamera;
    public final ViewGroup adContainer;

    private FragmentAiMeituBinding(LinearLayout root) {
        rootView = root;
        cartoonCamera = root.findViewById(R.id.cartoon_camera);
        idCamera = root.findViewById(R.id.id_camera);
        artCamera = root.findViewById(R.id.art_camera);
        oldCamera = root.findViewById(R.id.old_camera);
        adContainer = root.findViewById(R.id.ad_container);
    }

    /**
     * Example: inflate(inflater, container, false) leaves the root detached but with layout
     * parameters from container, while true also adds it to container at once.
     */
    public static FragmentAiMeituBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_ai_meitu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentAiMeituBinding(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
