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

/**
 * One editable text block per item with a "number of total" caption. Edits are reported with the
 * row position and also written back into the adapter's list.
 */
public final class ImageEditAdapter extends SimpleAdapter<ItemImageToDocEditBinding, String> {
    public final Function2<Integer, String, Unit> onContentTextChanged;

    public ImageEditAdapter(Context context, Function2<? super Integer, ? super String, Unit> function2) {
        super(context, null, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(function2, "onContentTextChanged");
        this.onContentTextChanged = (Function2<Integer, String, Unit>) function2;
    }

    @Override
    public void onBindViewHolder(SimpleAdapter<ItemImageToDocEditBinding, String>.SimpleVH simpleVH, int i) {
        Intrinsics.checkNotNullParameter(simpleVH, "holder");
        // Content and caption are set after super, so they override anything the shared binding
        // did.
        super.onBindViewHolder(simpleVH, i);
        String str = (String) getData().get(i);
        ((ItemImageToDocEditBinding) simpleVH.getBinding()).etContent.setText(str);
        ((ItemImageToDocEditBinding) simpleVH.getBinding()).tvNumber.setText(getContext().getString(R.string.number_total, new Object[]{Integer.valueOf(i + 1), Integer.valueOf(getItemCount())}));
        // Holders are recycled. The tag marks an EditText that already has its watcher. Without it
        // every rebind would add another watcher, and one edit would reach the callback several
        // times.
        if (!Intrinsics.areEqual(((ItemImageToDocEditBinding) simpleVH.getBinding()).etContent.getTag(), (Object) true)) {
            ((ItemImageToDocEditBinding) simpleVH.getBinding()).etContent.addTextChangedListener(new ImageEditTextWatcher(simpleVH, this));
            ((ItemImageToDocEditBinding) simpleVH.getBinding()).etContent.setTag(true);
        }
    }

    @Override
    public ItemImageToDocEditBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemImageToDocEditBinding inflate = ItemImageToDocEditBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, parent, false)");
        return inflate;
    }

    @Override
    public void bindItem(Context context, ItemImageToDocEditBinding viewBinding, String data, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(data, "data");
    }

    /**
     * Lets ImageEditTextWatcher reach the private callback.
     */
    public static final Function2 access$getOnContentTextChanged$p(ImageEditAdapter imageEditAdapter) {
        return imageEditAdapter.onContentTextChanged;
    }
}
