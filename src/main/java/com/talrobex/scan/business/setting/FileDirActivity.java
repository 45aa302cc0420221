/*
 * Lists three fixed storage folders in a vertical RecyclerView: text recognition, Word and Excel.
 * Each row is a FileDirBean that pairs a display name with a directory from FileStorageKt. Tapping
 * a row only shows a toast, and the title bar goes back. The lazily inflated binding is set as the
 * content view before setupFileList runs, so its views are ready there.
 */
package com.talrobex.scan.business.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.databinding.ActivityFileDirBinding;
import com.scan.aismy3cxifh329cdo.R;

import app.filedir.FileDirAdapter;
import app.filedir.FileDirBean;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import toast.ToastUtil;

import app.runtime.FileStorageKt;

/**
 * @Description 文件目录列表
 */
public final class FileDirActivity extends BaseFrameActivity {
    /**
     * The binding is inflated on first access with no locking, so it must only be read on the UI
     * thread.
     */
    public final Lazy<ActivityFileDirBinding> binding = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new Function0<ActivityFileDirBinding>() {
                @Override
                public ActivityFileDirBinding invoke() {
                    return ActivityFileDirBinding.inflate(getLayoutInflater());
                }
            });

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        setupFileList();
    }

    public final void setupFileList() {
        // Any title bar click goes back, whatever view or position it reports.
        getBinding().titleBar.setClickListener(new Function2() {

            @Override
            public Object invoke(Object view, Object position) {
                invoke((View) view, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            private void invoke(View view, int position) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = getBinding().recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list order fixes the row order: recognition results first, then Word, then Excel.
        ArrayList<FileDirBean> list = CollectionsKt.arrayListOf(
                new FileDirBean(getString(R.string.ph_text_recognition), FileStorageKt.getOcrDir()),
                new FileDirBean(getString(R.string.file_word), FileStorageKt.getWordDir()),
                new FileDirBean(getString(R.string.file_excel), FileStorageKt.getExcelDir()));
        // The adapter calls this with the bean and its position. Both are ignored, and every row
        // shows the same toast.
        Function2 onItemClick = new Function2() {

            @Override
            public Object invoke(Object bean, Object position) {
                invoke((FileDirBean) bean, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            private void invoke(FileDirBean fileDirBean, int position) {
                ToastUtil.show(getString(R.string.file_dir_clicked_toast));
            }
        };
        // The adapter receives the activity as its context, the three beans and the click
        // callback.
        recyclerView.setAdapter(new FileDirAdapter(this, list, onItemClick));
    }

    public final ActivityFileDirBinding getBinding() {
        return this.binding.getValue();
    }
}
