/*
 * Watches one cell's EditText and, after each change, writes text that differs from the stored
 * cell into ExcelCellAdapter's list, calling its onContentTextChanged callback first.
 */
package com.talrobex.scan.business.camera.result;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrobex.scan.business.util.SimpleAdapter;
import com.talrobex.scan.databinding.ItemExcelCellBinding;

import java.util.List;

import recognition.bdapi.ExcelCell;

import kotlin.jvm.internal.Intrinsics;

public final class ExcelCellTextWatcher implements TextWatcher {
    public final ExcelCellAdapter adapter;
    public final SimpleAdapter<ItemExcelCellBinding, ExcelCell>.SimpleVH holder;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public ExcelCellTextWatcher(SimpleAdapter<ItemExcelCellBinding, ExcelCell>.SimpleVH holder, ExcelCellAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
        // Read at change time rather than captured when the watcher was made, because the holder
        // is reused for other rows.
        int bindingAdapterPosition = this.holder.getBindingAdapterPosition();
        // Equal text means the change came from binding the stored value or changed nothing, so
        // neither the callback nor the list is touched.
        if (!Intrinsics.areEqual(this.adapter.getData().get(bindingAdapterPosition).getText(), editable.toString())) {
            this.adapter.onContentTextChanged.invoke(bindingAdapterPosition, editable.toString());
            List<ExcelCell> data = this.adapter.getData();
            ExcelCell cell = data.get(bindingAdapterPosition);
            // Cells are replaced, not mutated: a cell with text 12 at row 1, column 2 edited to
            // 123 becomes copy("123", 1, 2), keeping its row and column.
            data.set(bindingAdapterPosition, cell.copy(editable.toString(), cell.getRow(), cell.getColumn()));
        }
    }
}
