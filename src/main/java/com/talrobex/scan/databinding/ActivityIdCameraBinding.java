/*
 * Inflates the ID camera layout and exposes its title bar, a CameraX PreviewView and three
 * TextView controls: takePicture, redPhoto and switchCamera.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import androidx.camera.view.PreviewView;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityIdCameraBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar titleBar;
    public final PreviewView viewFinder;
    public final TextView takePicture;
    public final TextView redPhoto;
    public final TextView switchCamera;

    /**
     * Lookups run once against the finished tree. Each field is final, so later changes to the
     * hierarchy are not reflected here, and an absent id stays null.
     */
    private ActivityIdCameraBinding(LinearLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        viewFinder = root.findViewById(R.id.view_finder);
        takePicture = root.findViewById(R.id.take_picture);
        redPhoto = root.findViewById(R.id.red_photo);
        switchCamera = root.findViewById(R.id.switch_camera);
    }

    public static ActivityIdCameraBinding inflate(LayoutInflater inflater) {
        return new ActivityIdCameraBinding((LinearLayout) inflater.inflate(R.layout.activity_id_camera, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
