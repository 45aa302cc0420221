/*
 * Declares a final dialog type whose constructor accepts a Context and does nothing with it.
 */
package com.talrobex.scan.business.splash;

import android.content.Context;

public final class LoadErrDialog {

    public LoadErrDialog(Context context) {
    }
}
