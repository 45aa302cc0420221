/*
 * RecyclerView adapter that shows each FileDirBean's label and path in an ItemFileDirBinding row
 * and reports taps to a Kotlin callback. The list is kept by reference, so changes the caller
 * makes to it appear once the adapter is notified.
 */
package app.filedir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.scan.databinding.ItemFileDirBinding;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Lists the folders the app saves its files in; a tap hands back the row's bean and position.
 */
public final class FileDirAdapter extends RecyclerView.Adapter<FileDirAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<FileDirBean> list;
    /**
     * Function2 lets Kotlin pass a lambda that takes the bean and its position; the Unit it
     * returns is ignored.
     */
    private final Function2<? super FileDirBean, ? super Integer, Unit> onItemClick;

    public FileDirAdapter(Context context, ArrayList<FileDirBean> list,
            Function2<? super FileDirBean, ? super Integer, Unit> onItemClick) {
        this.context = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemFileDirBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileDirBean bean = list.get(position);
        holder.binding.tvName.setText(bean.getLabel());
        holder.binding.tvPath.setText(bean.getPath());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        final ItemFileDirBinding binding;

        ViewHolder(ItemFileDirBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is set once per holder, and the position is read at tap time, so it
            // matches the row the recycled holder shows now.
            binding.getRoot().setOnClickListener(view -> {
                int position = getBindingAdapterPosition();
                onItemClick.invoke(list.get(position), position);
            });
        }
    }
}
