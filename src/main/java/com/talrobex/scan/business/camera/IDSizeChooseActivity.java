/*
 * Lists two ID photo sizes. Choosing one sets the recognition type to ID_CAMERA, stores the size
 * index (0 or 1) in ImageSelectionStore and opens IDCameraActivity. IDColorChooseActivity later
 * reads that stored size when it looks up images. The back button calls onBackPressed and then
 * finish.
 */
package com.talrobex.scan.business.camera;

import recognition.ImageSelectionStore;
import recognition.RecognitionType;

import android.content.Intent;
import android.os.Bundle;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.databinding.ActivityIdSizeChooseBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IDSizeChooseActivity extends BaseFrameActivity {
    public static final Companion Companion = new Companion(null);
    public final Lazy<ActivityIdSizeChooseBinding> binding = LazyKt.lazy(() -> ActivityIdSizeChooseBinding.inflate(getLayoutInflater()));

    public final ActivityIdSizeChooseBinding getBinding() {
        return this.binding.getValue();
    }


    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        setContentView(getBinding().getRoot());

        getBinding().back.setOnClickListener(v -> {
            // finish is called as well, so the page closes whatever onBackPressed does.
            onBackPressed();
            finish();
        });
        getBinding().firstSizeOption.setOnClickListener(v -> {
            ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.ID_CAMERA);
            // The first option stores size index 0 and the second stores 1. The color page passes
            // this index to getImage.
            ImageSelectionStore.INSTANCE.setSelectedSize(0);
            startActivity(new Intent(this, IDCameraActivity.class));
        });
        getBinding().secondSizeOption.setOnClickListener(v -> {
            ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.ID_CAMERA);
            ImageSelectionStore.INSTANCE.setSelectedSize(1);
            startActivity(new Intent(this, IDCameraActivity.class));
        });
    }



    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
