/*
 * Holds the beautify camera screen's views, all found by id once. They are a CameraX PreviewView,
 * the flash ImageView, and four TextView controls named ivClose, ivAlbum, ivTakePhoto and
 * ivSwitchCamera.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import androidx.camera.view.PreviewView;

public final class ActivityBeautifyCameraBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView ivClose;
    public final ImageView ivFlash;
    public final PreviewView previewView;
    public final TextView ivAlbum;
    public final TextView ivTakePhoto;
    public final TextView ivSwitchCamera;

    /**
     * findViewById's generic result is cast at each assignment, so a view of another class under
     * the same id throws ClassCastException here. An absent id leaves the field null.
     */
    private ActivityBeautifyCameraBinding(LinearLayout root) {
        rootView = root;
        ivClose = root.findViewById(R.id.iv_close);
        ivFlash = root.findViewById(R.id.iv_flash);
        previewView = root.findViewById(R.id.preview_view);
        ivAlbum = root.findViewById(R.id.iv_album);
        ivTakePhoto = root.findViewById(R.id.iv_take_photo);
        ivSwitchCamera = root.findViewById(R.id.iv_switch_camera);
    }

    public static ActivityBeautifyCameraBinding inflate(LayoutInflater inflater) {
        return new ActivityBeautifyCameraBinding((LinearLayout) inflater.inflate(R.layout.activity_beautify_camera, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
