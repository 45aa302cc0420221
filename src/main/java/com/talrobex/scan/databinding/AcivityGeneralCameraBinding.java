/*
 * Inflates the general camera layout with no parent. The constructor looks up the preview, title
 * bar and two action views by id once, so callers read plain fields afterwards.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

public final class AcivityGeneralCameraBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final PreviewView viewFinder;
    public final CommonNaviBar titleBar;
    public final View tvAlbum;
    public final View tvTakePhoto;

    private AcivityGeneralCameraBinding(FrameLayout root) {
        rootView = root;
        viewFinder = root.findViewById(R.id.view_finder);
        titleBar = root.findViewById(R.id.title_bar);
        tvAlbum = root.findViewById(R.id.tv_album);
        tvTakePhoto = root.findViewById(R.id.tv_take_photo);
    }

    public static AcivityGeneralCameraBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes from XML are not turned into layout
        // params. The cast throws ClassCastException if the layout's root is not a FrameLayout.
        return new AcivityGeneralCameraBinding((FrameLayout) inflater.inflate(R.layout.acivity_general_camera, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
