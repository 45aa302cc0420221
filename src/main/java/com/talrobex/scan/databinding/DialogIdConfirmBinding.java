/*
 * Binds the dialog_id_confirm layout and exposes its message text and the confirm and cancel
 * TextViews. inflate parses the layout without a parent, and the constructor looks up all three
 * children once from the LinearLayout root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class DialogIdConfirmBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView messageText;
    public final TextView confirmButton;
    public final TextView cancelButton;

    private DialogIdConfirmBinding(LinearLayout root) {
        rootView = root;
        messageText = root.findViewById(R.id.message_text);
        confirmButton = root.findViewById(R.id.confirm_button);
        cancelButton = root.findViewById(R.id.cancel_button);
    }

    /**
     * Returns a detached root; attaching it, for example as a dialog's content view, is left to
     * the caller.
     */
    public static DialogIdConfirmBinding inflate(LayoutInflater inflater) {
        return new DialogIdConfirmBinding((LinearLayout) inflater.inflate(R.layout.dialog_id_confirm, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
