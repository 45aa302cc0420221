/*
 * Listens to one row's EditText and, after each change, stores text that differs from the list
 * entry into ImageEditAdapter's data, calling onContentTextChanged first.
 */
package com.talrobex.scan.business.camera.result;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.scan.business.util.SimpleAdapter;
import com.talrobex.scan.databinding.ItemImageToDocEditBinding;


import kotlin.jvm.internal.Intrinsics;

public final class ImageEditTextWatcher implements TextWatcher {
    public final ImageEditAdapter adapter;
    public final SimpleAdapter<ItemImageToDocEditBinding, String>.SimpleVH holder;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public ImageEditTextWatcher(SimpleAdapter<ItemImageToDocEditBinding, String>.SimpleVH holder, ImageEditAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
        // Read at change time because the holder may now show a different row than when the
        // watcher was attached.
        int bindingAdapterPosition = this.holder.getBindingAdapterPosition();
        // A holder without a position (its row is being rebound) has no string to compare with.
        if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: entry "abc" edited to "abcd" reports (position, "abcd") and then stores it; a
        // setText of "abc" during binding matches and is ignored.
        if (!Intrinsics.areEqual(this.adapter.getData().get(bindingAdapterPosition), editable.toString())) {
            this.adapter.onContentTextChanged.invoke(bindingAdapterPosition, editable.toString());
            // Storing the text keeps a later rebind from writing the old value back into the
            // field.
            this.adapter.getData().set(bindingAdapterPosition, editable.toString());
        }
    }
}
