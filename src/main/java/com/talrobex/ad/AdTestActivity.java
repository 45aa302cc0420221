/*
 * Minimal test activity whose creation only defers to the framework base's onSafeCreate, adding no
 * layout or setup.
 */
package com.talrobex.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talrobex.framework.base.BaseFrameActivity;

public class AdTestActivity extends BaseFrameActivity {
    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
    }

}
