/*
 * Inflates the file-directory layout and keeps its title bar and RecyclerView, found by id once in
 * the private constructor.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityFileDirBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar titleBar;
    public final RecyclerView recyclerView;

    private ActivityFileDirBinding(LinearLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static ActivityFileDirBinding inflate(LayoutInflater inflater) {
        // This is the only way to get an instance. A null parent with attachToRoot false returns
        // the root unattached.
        return new ActivityFileDirBinding((LinearLayout) inflater.inflate(R.layout.activity_file_dir, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
