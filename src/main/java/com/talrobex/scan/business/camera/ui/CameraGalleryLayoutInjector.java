/*
 * Answers the picker's per-page layout query with an app layout id only for the main selector
 * page, and with the library's default marker for every other page.
 */
package com.talrobex.scan.business.camera.ui;

import android.content.Context;

import com.luck.picture.lib.config.InjectResourceSource;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.scan.aismy3cxifh329cdo.R;

/** Gives the photo picker the app's own main page; its other pages keep the library's layouts. */
public final class CameraGalleryLayoutInjector implements OnInjectLayoutResourceListener {
    @Override
    public int getLayoutResourceId(Context context, int resourceSource) {
        // The comparison is exact, so any page source added to the library later falls through to
        // the default.
        return resourceSource == InjectResourceSource.MAIN_SELECTOR_LAYOUT_RESOURCE
                ? R.layout.layout_custom_fragment_selector : InjectResourceSource.DEFAULT_LAYOUT_RESOURCE;
    }
}
