/*
 * Generic RecyclerView adapter that owns a mutable copy of its items and leaves view creation and
 * binding to subclasses. onCreateViewHolder asks createBinding for a view binding and wraps it in
 * SimpleVH. onBindViewHolder looks up the item, attaches the click callback to the binding's root
 * and then calls bindItem. replaceData swaps the whole list and redraws every row. The click
 * callback field is read when a row is clicked, so setOnItemClicked also affects rows already on
 * screen.
 */
package com.talrobex.scan.business.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 简易的adapter，省去写模板代码。
 */
public abstract class SimpleAdapter<V extends ViewBinding, T> extends RecyclerView.Adapter<SimpleAdapter<V, T>.SimpleVH> {
    public final Context context;

    public final List<T> data;

    public Function2<? super T, ? super Integer, Unit> onItemClicked;

    @SuppressLint("NotifyDataSetChanged")
    public void replaceData(List<? extends T> newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        // The list is cleared before copying, so passing getData() itself leaves the list empty.
        // notifyDataSetChanged then rebinds all rows, since no finer change set is computed.
        getData().clear();
        getData().addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * 绑定数据到UI上
     * @param context context
     * @param binding viewBinding
     * @param item item
     * @param position position
     */
    public abstract void bindItem(Context context, V binding, T item, int position);

    /**
     * 创建viewBinding
     * @param inflater inflater
     * @param parent parent
     * @return 创建viewBinding
     */
    public abstract V createBinding(LayoutInflater inflater, ViewGroup parent);

    // Bit 2 of mask selects an empty list, bit 4 the no-op click listener.
    public SimpleAdapter(Context context, List data, Function2 onItemClicked, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 yields an empty list and NoOpItemClick whatever data and listener
        // are passed, while mask 0 passes both through unchanged.
        this(context, (mask & 2) != 0 ? CollectionsKt.emptyList() : data,
                (mask & 4) != 0 ? NoOpItemClick.INSTANCE : onItemClicked);
    }

    public SimpleAdapter(
        Context context,
        List<? extends T> data,
        Function2<? super T, ? super Integer, Unit> onItemClicked
    ) {
        this.context = context;
        // The input is copied into an ArrayList owned by the adapter, so a read-only list such as
        // emptyList() still supports the clear and addAll in replaceData.
        this.data = new ArrayList<>(data);
        this.onItemClicked = onItemClicked;
    }

    public final Context getContext() {
        return context;
    }

    public final List<T> getData() {
        return data;
    }

    public final void setOnItemClicked(Function2<? super T, ? super Integer, Unit> onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public SimpleVH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        V binding = createBinding(inflater, parent);
        return new SimpleVH(binding);
    }

    @Override
    public void onBindViewHolder(SimpleVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        T item = getData().get(position);
        // A fresh listener is set on each bind and captures this item and position. For a recycled
        // holder, it replaces the listener left from the holder's previous item.
        holder.getBinding().getRoot().setOnClickListener(view -> {
            onItemClicked.invoke(item, position);
        });
        bindItem(getContext(), holder.getBinding(), item, position);
    }

    public final class SimpleVH extends RecyclerView.ViewHolder {
        public final V binding;

        public SimpleVH(V viewBinding) {
            super(viewBinding.getRoot());
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
            binding = viewBinding;
        }

        public final V getBinding() {
            return binding;
        }
    }
}
