/*
 * Shows a list of image URIs, one per row, with each image loaded by Glide and scaled with
 * centerInside. Unlike the SimpleAdapter-based adapters, it manages its own view holders:
 * onCreateViewHolder inflates a row binding, VH keeps it, and onBindViewHolder loads the image at
 * that position.
 */
package com.talrobex.scan.business.camera.result;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrobex.scan.databinding.ItemOcrResultImageBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class OCRImagesAdapter extends RecyclerView.Adapter<OCRImagesAdapter.VH> {
    public final Context context;
    /**
     * Kept as passed, not copied; getItemCount() reads its size on each call, so changes made
     * elsewhere show only after the adapter is notified.
     */
    public final List<Uri> uris;

    public OCRImagesAdapter(Context context, List<? extends Uri> uris) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uris, "uris");
        this.context = context;
        this.uris = (List<Uri>) uris;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new VH(ItemOcrResultImageBinding.inflate(LayoutInflater.from(this.context), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // centerInside scales the image down to fit wholly inside the view without cropping and
        // does not enlarge a smaller image.
        Glide.with(this.context).load(this.uris.get(position)).centerInside().into(holder.getBinding().ivImage);
    }

    @Override
    public int getItemCount() {
        return this.uris.size();
    }

    public static final class VH extends RecyclerView.ViewHolder {
        /**
         * Held so onBindViewHolder can reach the row's image view without looking it up again.
         */
        public final ItemOcrResultImageBinding binding;

        public VH(ItemOcrResultImageBinding viewBinding) {
            super(viewBinding.getRoot());
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
            this.binding = viewBinding;
        }

        public final ItemOcrResultImageBinding getBinding() {
            return this.binding;
        }
    }
}
