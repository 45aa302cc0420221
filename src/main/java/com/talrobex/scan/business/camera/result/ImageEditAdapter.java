/*
 * Binds a list of strings to editable rows with a numbered caption and reports user edits through
 * onContentTextChanged with the row position and new text. All binding is done in
 * onBindViewHolder; bindItem only checks its arguments. Each view holder gets one
 * ImageEditTextWatcher, which writes edits back into getData() so the list stays in step with what
 * the user typed.
 */
package com.talrobex.scan.business.camera.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrobex.scan.business.util.SimpleAdapter;
import com.talrobex.scan.databinding.ItemImageToDocEditBinding;
import com.scan.app.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class ImageEditAdapter extends SimpleAdapter<ItemImageToDocEditBinding, String> {
    /**
     * Invoked before the new text is stored in the list, so getData() still holds the old string
     * during the call.
     */
    public final Function2<Integer, String, Unit> onContentTextChanged;

    public ImageEditAdapter(Context context, Function2<? super Integer, ? super String, Unit> onContentTextChanged) {
        super(context, null, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onContentTextChanged, "onContentTextChanged");
        this.onContentTextChanged = (Function2<Integer, String, Unit>) onContentTextChanged;
    }

    @Override
    public void onBindViewHolder(SimpleAdapter<ItemImageToDocEditBinding, String>.SimpleVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder, position);
        // Setting the text fires a watcher already attached to this recycled holder; it finds the
        // text equal to the list entry and reports nothing, so a plain rebind is not treated as an
        // edit.
        holder.getBinding().etContent.setText(getData().get(position));
        // The index is 1-based: position 0 in a list of 3 passes 1 and 3.
        holder.getBinding().tvNumber.setText(getContext().getString(R.string.number_total, position + 1, getItemCount()));
        // The tag marks an EditText that already has a watcher, so rebinding a recycled holder
        // does not stack watchers that would report one edit several times.
        if (!Intrinsics.areEqual(holder.getBinding().etContent.getTag(), true)) {
            holder.getBinding().etContent.addTextChangedListener(new ImageEditTextWatcher(holder, this));
            holder.getBinding().etContent.setTag(true);
        }
    }

    @Override
    public ItemImageToDocEditBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        return ItemImageToDocEditBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindItem(Context context, ItemImageToDocEditBinding viewBinding, String data, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(data, "data");
    }
}
