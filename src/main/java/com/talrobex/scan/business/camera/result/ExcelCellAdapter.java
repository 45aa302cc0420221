package com.talrobex.scan.business.camera.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrobex.scan.business.util.SimpleAdapter;
import com.talrobex.scan.databinding.ItemExcelCellBinding;

import kotlin.Unit;

import recognition.bdapi.ExcelCell;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Editable table cells. Each user edit is reported to onContentTextChanged with the row position
 * and the new text, and is also written back into the adapter's list.
 */
public final class ExcelCellAdapter extends SimpleAdapter<ItemExcelCellBinding, ExcelCell> {
    public final Function2<Integer, String, Unit> onContentTextChanged;

    public ExcelCellAdapter(Context context, Function2<? super Integer, ? super String, Unit> function2) {
        super(context, null, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(function2, "onContentTextChanged");
        this.onContentTextChanged = (Function2<Integer, String, Unit>) function2;
    }

    @Override
    public void onBindViewHolder(SimpleAdapter<ItemExcelCellBinding, ExcelCell>.SimpleVH simpleVH, int i) {
        Intrinsics.checkNotNullParameter(simpleVH, "holder");
        // Text is set after super, so it overrides anything the shared binding did.
        super.onBindViewHolder(simpleVH, i);
        ExcelCell excelCell = (ExcelCell) getData().get(i);
        ((ItemExcelCellBinding) simpleVH.getBinding()).etCell.setText(excelCell.getText());
        // Holders are recycled. The tag marks an EditText that already has its watcher, so
        // rebinding never stacks watchers that would each report the same edit.
        if (!Intrinsics.areEqual(((ItemExcelCellBinding) simpleVH.getBinding()).etCell.getTag(), (Object) true)) {
            ((ItemExcelCellBinding) simpleVH.getBinding()).etCell.addTextChangedListener(new ExcelCellTextWatcher(simpleVH, this));
            ((ItemExcelCellBinding) simpleVH.getBinding()).etCell.setTag(true);
        }
    }

    @Override
    public ItemExcelCellBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemExcelCellBinding inflate = ItemExcelCellBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, parent, false)");
        return inflate;
    }

    /**
     * Left empty because all binding happens in onBindViewHolder.
     */
    @Override
    public void bindItem(Context context, ItemExcelCellBinding viewBinding, ExcelCell data, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(data, "data");
    }

    /**
     * Lets ExcelCellTextWatcher reach the private callback.
     */
    public static final Function2 access$getOnContentTextChanged$p(ExcelCellAdapter excelCellAdapter) {
        return excelCellAdapter.onContentTextChanged;
    }
}
