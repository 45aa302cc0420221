/*
 * Shows scan count history entries in a RecyclerView, each row with a rounded thumbnail loaded by
 * Glide, a type title, a formatted time and the count. The caller fills the list through
 * updateItems and toggles edit mode through setEditMode. In edit mode rows show a checkbox instead
 * of an arrow, and checkbox changes write the selected flag on the item and report it through
 * onSelectionChanged. Row clicks reach onItemClick only when the item is not editing. Both
 * callbacks are no-ops until the setters replace them.
 */
package com.talrobex.scan.business.camera.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrobex.scan.databinding.ItemScanCountHistoryBinding;

import recognition.RecognitionType;

import app.ui.UiUtils;
import app.ui.ViewVisibilityUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;

import history.ScItem;

import kotlin.jvm.functions.Function1;

final class ScanCountHistoryAdapter extends RecyclerView.Adapter<ScanCountHistoryAdapter.VH> {

    public final Context context;

    /**
     * The adapter owns this list, and updateItems replaces its contents. The item objects inside
     * belong to the caller's list, so flag changes made here are visible to the caller.
     */
    public final List<ScanCountHistoryItem> items = new ArrayList<>();

    public Function1<? super ScanCountHistoryItem, Unit> onItemClick = item -> Unit.INSTANCE;

    public Function1<? super ScanCountHistoryItem, Unit> onSelectionChanged = item -> Unit.INSTANCE;

    public ScanCountHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemScanCountHistoryBinding binding = ItemScanCountHistoryBinding.inflate(LayoutInflater.from(context), parent, false);
        return new VH(binding);
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        ScanCountHistoryItem itemData = items.get(position);
        ScItem itemEntity = itemData.getEntity();
        final ItemScanCountHistoryBinding binding = holder.getBinding();

        // Memory caching stays enabled; the image is center-cropped and its corners rounded by 12
        // dp converted to pixels.
        Glide.with(context)
                .load(Uri.parse(itemEntity.getPath()))
                .skipMemoryCache(false)
                .transform(new CenterCrop(), new RoundedCorners(UiUtils.dpToPxInt(12)))
                .into(binding.ivImage);
        binding.tvType.setText(RecognitionType.Companion.getTitle(itemEntity.getType()));
        binding.tvTime.setText(UiUtils.formatTime(itemEntity.getTime(), "yyyy-MM-dd HH:mm:ss"));
        binding.tvCount.setText(String.valueOf(itemEntity.getCount()));

        if (itemData.isEditing()) {
            ViewVisibilityUtils.hide(binding.ivRightArrow);
            ViewVisibilityUtils.show(binding.checkbox);

            // The old listener is detached first so that setting the checked state for this row
            // does not fire a listener left from an earlier bind.
            binding.checkbox.setOnCheckedChangeListener(null);
            binding.checkbox.setChecked(itemData.isSelected());
        } else {
            ViewVisibilityUtils.show(binding.ivRightArrow);
            ViewVisibilityUtils.hide(binding.checkbox);
        }

        binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Looks the item up by the holder's adapter position at the moment the checkbox
            // changes, not the position captured during binding.
            ScanCountHistoryItem itemHolder = items.get(holder.getBindingAdapterPosition());
            itemHolder.setSelected(isChecked);
            onSelectionChanged.invoke(itemHolder);
        });

        binding.getRoot().setOnClickListener(v -> {
            // itemData is the item captured at bind time; clicks are tracked and forwarded only
            // outside edit mode.
            if (!itemData.isEditing()) {
                AnalyticsTracker.getInstance().track("history_count", "click");

                onItemClick.invoke(itemData);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateItems(List<ScanCountHistoryItem> newData) {
        items.clear();
        items.addAll(newData);
        // A full rebind is used because the new list may differ in length and order from the old
        // one.
        notifyDataSetChanged();
    }

    /**
     * This sets every item's editing flag to editMode and clears every selection. With an empty
     * list, the range notified covers zero rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setEditMode(boolean editMode) {
        for (ScanCountHistoryItem it : items) {
            it.setEditing(editMode);
            it.setSelected(false);
        }

        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void setOnItemClick(Function1<? super ScanCountHistoryItem, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public final void setOnSelectionChanged(Function1<? super ScanCountHistoryItem, Unit> onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    public static final class VH extends RecyclerView.ViewHolder {

        public final ItemScanCountHistoryBinding binding;

        public VH(ItemScanCountHistoryBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
        }

        public final ItemScanCountHistoryBinding getBinding() {
            return binding;
        }
    }
}
