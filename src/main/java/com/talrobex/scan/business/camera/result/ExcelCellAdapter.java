/*
 * Binds a list of ExcelCell values to editable cells in a RecyclerView and reports each user edit
 * through onContentTextChanged with the row's adapter position and new text. The work happens in
 * onBindViewHolder rather than bindItem: it writes the cell text into the EditText and attaches
 * one ExcelCellTextWatcher per view holder, which compares edits with getData() and replaces the
 * edited cell there.
 */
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

public final class ExcelCellAdapter extends SimpleAdapter<ItemExcelCellBinding, ExcelCell> {
    /**
     * Called with (position, text) before the list entry is replaced, so code reading getData()
     * inside the callback still sees the old cell.
     */
    public final Function2<Integer, String, Unit> onContentTextChanged;

    public ExcelCellAdapter(Context context, Function2<? super Integer, ? super String, Unit> onContentTextChanged) {
        super(context, null, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onContentTextChanged, "onContentTextChanged");
        this.onContentTextChanged = (Function2<Integer, String, Unit>) onContentTextChanged;
    }

    @Override
    public void onBindViewHolder(SimpleAdapter<ItemExcelCellBinding, ExcelCell>.SimpleVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder, position);
        // Setting the text also fires a watcher already attached to this recycled holder; the
        // watcher finds the text equal to the list entry and reports nothing, so a plain rebind is
        // not treated as an edit.
        holder.getBinding().etCell.setText(getData().get(position).getText());
        // The tag marks an EditText that already has a watcher; holders are recycled through here,
        // and without the flag each rebind would stack another watcher and report one edit several
        // times.
        if (!Intrinsics.areEqual(holder.getBinding().etCell.getTag(), true)) {
            holder.getBinding().etCell.addTextChangedListener(new ExcelCellTextWatcher(holder, this));
            holder.getBinding().etCell.setTag(true);
        }
    }

    @Override
    public ItemExcelCellBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        return ItemExcelCellBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindItem(Context context, ItemExcelCellBinding viewBinding, ExcelCell data, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(data, "data");
    }
}
