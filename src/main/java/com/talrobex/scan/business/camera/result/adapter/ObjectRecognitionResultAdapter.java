/*
 * Binds a list of recognition candidates to pages built from one item layout, one candidate per
 * page. setItems replaces the whole list and rebinds everything. Binding hides each optional field
 * whose text or URL is empty. The activity passed in is used to inflate pages, load pictures with
 * Glide, read strings and start the browser.
 */
package com.talrobex.scan.business.camera.result.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.common.BrowserActivity;
import com.talrobex.scan.databinding.ItemObjetRecognitionResultBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.ViewVisibilityUtils;
import model.RecognitionItem;

/**
 * The candidates of one object recognition, one page each: name, similarity, category,
 * encyclopedia picture and text, and a link that opens the encyclopedia entry in the in-app
 * browser. Parts the candidate lacks are hidden.
 */
public final class ObjectRecognitionResultAdapter extends RecyclerView.Adapter<ObjectRecognitionResultAdapter.VH> {

    private final Activity activity;

    /**
     * Owned by the adapter: setItems copies the new elements in rather than keeping the caller's
     * list.
     */
    private final List<RecognitionItem> items = new ArrayList<>();

    public ObjectRecognitionResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the listed candidates. */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<RecognitionItem> newItems) {
        // Cleared first, so passing an empty list leaves no pages.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** The listed candidates, in page order. */
    public List<RecognitionItem> getData() {
        // Returns the adapter's own list, not a copy; changing it bypasses the notify that
        // setItems performs.
        return items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemObjetRecognitionResultBinding.inflate(LayoutInflater.from(activity), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RecognitionItem item = items.get(position);
        ItemObjetRecognitionResultBinding binding = holder.binding;

        binding.tvName.setText(item.getName());
        // The score is a fraction shown as a rounded percentage: 0.876 becomes 88.
        binding.tvScore.setText(activity.getString(R.string.object_recognition_result_similarity,
                Math.round(item.getScore() * 100)));
        setTextOrHide(binding.tvCategory, item.getCategory());
        setTextOrHide(binding.tvDescription, item.getDescription());

        // TextUtils.isEmpty treats a null URL and an empty one alike, and both hide the picture.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            ViewVisibilityUtils.hide(binding.ivBaike);
        } else {
            ViewVisibilityUtils.show(binding.ivBaike);
            Glide.with(activity).load(item.getImageUrl()).centerCrop().into(binding.ivBaike);
        }

        String baikeUrl = item.getBaikeUrl();
        if (TextUtils.isEmpty(baikeUrl)) {
            ViewVisibilityUtils.hide(binding.tvBaike);
            // The listener is cleared as well as the view hidden, so a recycled page cannot open
            // the previous candidate's link.
            binding.tvBaike.setOnClickListener(null);
        } else {
            ViewVisibilityUtils.show(binding.tvBaike);
            // The URL is held in a local so the click opens the link bound at this time.
            binding.tvBaike.setOnClickListener(v -> activity.startActivity(BrowserActivity.createIntent(baikeUrl)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static void setTextOrHide(TextView view, String text) {
        // Null and empty text both hide the view; otherwise it is shown again, because a recycled
        // view may have been hidden for an earlier candidate.
        if (TextUtils.isEmpty(text)) {
            ViewVisibilityUtils.hide(view);
        } else {
            ViewVisibilityUtils.show(view);
            view.setText(text);
        }
    }

    static final class VH extends RecyclerView.ViewHolder {
        final ItemObjetRecognitionResultBinding binding;

        VH(ItemObjetRecognitionResultBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
