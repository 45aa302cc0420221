/*
 * Binds the dialog_result_share_functions layout and gives typed access to the three share text
 * views tvShareQq, tvShareWx and tvSharePicture. inflate creates the detached LinearLayout root,
 * and the constructor resolves each child once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class DialogResultShareFunctionsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvShareQq;
    public final TextView tvShareWx;
    public final TextView tvSharePicture;

    private DialogResultShareFunctionsBinding(LinearLayout root) {
        rootView = root;
        tvShareQq = root.findViewById(R.id.tv_share_qq);
        tvShareWx = root.findViewById(R.id.tv_share_wx);
        tvSharePicture = root.findViewById(R.id.tv_share_picture);
    }

    /**
     * No parent is given here, so the caller owns the returned root and must attach it.
     */
    public static DialogResultShareFunctionsBinding inflate(LayoutInflater inflater) {
        return new DialogResultShareFunctionsBinding((LinearLayout) inflater.inflate(R.layout.dialog_result_share_functions, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
