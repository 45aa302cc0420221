/*
 * Binds a list of string resource ids to setting rows and reports the id of a tapped row through
 * onItemClick. Each row's text is set from its id. The click listener is attached once, when the
 * ViewHolder is created, and works out its row at click time.
 */
package com.talrobex.scan.business.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.scan.databinding.LayoutSettingItemBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * @Description 设置菜单 Adapter
 */
public final class SettingMenuAdapter extends RecyclerView.Adapter<SettingMenuAdapter.ViewHolder> {
    public final Context context;
    public final List<Integer> names;
    public final Function1<? super Integer, Unit> onItemClick;

    /** 
     * @Description ViewHolder
     * @param viewBinding 关联 ViewBinding
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final LayoutSettingItemBinding binding;
        public ViewHolder(LayoutSettingItemBinding viewBinding) {
            super(viewBinding.getRoot());
            this.binding = viewBinding;
            // The listener is set once at creation and reads the position on each click, so a
            // recycled holder reports the row it shows now.
            this.binding.getRoot().setOnClickListener(view -> handleItemClick(SettingMenuAdapter.this, this, view));
        }

        public final void handleItemClick(SettingMenuAdapter adapter, ViewHolder holder, View view) {
            // The id comes from the position as currently laid out. With SettingActivity's list, a
            // tap on row 0 sends setting_user_agreement.
            adapter.onItemClick.invoke(adapter.names.get(holder.getLayoutPosition()));
        }

        public final LayoutSettingItemBinding getBinding() {
            return this.binding;
        }
    }

    public SettingMenuAdapter(Context context, List<Integer> names, Function1<? super Integer, Unit> onItemClick) {
        this.context = context;
        this.names = names;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutSettingItemBinding binding = LayoutSettingItemBinding.inflate(LayoutInflater.from(this.context), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setText is given an int, so Android treats it as a string resource id and shows that
        // resource's text.
        holder.getBinding().tvName.setText(this.names.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of ids, for example eight for the SettingActivity menu.
        return this.names.size();
    }
}
