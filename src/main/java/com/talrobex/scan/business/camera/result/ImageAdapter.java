/*
 * Shows each image Uri in a row, loaded with Glide, with a caption giving its place in the list.
 */
package com.talrobex.scan.business.camera.result;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talrobex.scan.business.util.SimpleAdapter;
import com.talrobex.scan.databinding.ItemImageToDocPicBinding;
import com.scan.app.R;

import kotlin.jvm.internal.Intrinsics;

final class ImageAdapter extends SimpleAdapter<ItemImageToDocPicBinding, Uri> {
    public ImageAdapter(Context context) {
        super(context, null, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public ItemImageToDocPicBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        return ItemImageToDocPicBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindItem(Context context, ItemImageToDocPicBinding viewBinding, Uri data, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(data, "data");
        Glide.with(context).load(data).into(viewBinding.ivImage);
        // The caption uses a 1-based index with the current item count: the second of five images
        // passes 2 and 5 to number_total.
        viewBinding.tvNumber.setText(context.getString(R.string.number_total, position + 1, getItemCount()));
    }
}
