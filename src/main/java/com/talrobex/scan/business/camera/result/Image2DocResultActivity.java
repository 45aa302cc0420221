/*
 * Shows a picture to Word or picture to Excel result in two tabs, the document page of the current
 * type and the picture page, backed by one shared view model. onSafeCreate reads the type from
 * RecognitionStore and loads the new recognition result or a history file, on first creation only.
 * A recreated activity relies on the data its view model still holds. Export goes through
 * requestStoragePermission, which saves at once when write access is granted and otherwise goes
 * through an explanation dialog and the system prompt, or the settings page. Each successful save
 * is reported through the view model's save status as a toast.
 */
package com.talrobex.scan.business.camera.result;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayoutMediator;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.business.camera.result.viewmodel.Image2DocResultViewModel;
import com.talrobex.scan.business.util.CommonViewPager2Adapter;
import com.talrobex.scan.databinding.ActivityImageToDocResultBinding;

import java.util.List;

import app.dialog.OpenSettingDialog;
import app.dialog.RequestPermissionDialog;
import kotlin.Unit;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import toast.ToastUtil;

/**
 * Picture → Word or picture → Excel result: hosts the result page of the current recognition type,
 * whose text or cells can be edited, exported into the Word/Excel folder (with a history record) or
 * shared as a file.
 */
public final class Image2DocResultActivity extends BaseFrameActivity {
    /**
     * Intent extra keys: a history intent carries both, an intent for a new result only the first.
     */
    private static final String EXTRA_FROM_HISTORY = "extra_key_from_history";
    private static final String EXTRA_FILE_NAME = "extra_key_file_name";

    private ActivityImageToDocResultBinding binding;
    private Image2DocResultViewModel viewModel;
    /**
     * Kept so the permission result can close the explanation dialog that started the request.
     */
    private RequestPermissionDialog permissionDialog;

    /** Registered while the activity is constructed, as AndroidX requires. */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                if (granted) {
                    viewModel.saveResult();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The system will not ask again: only the settings page can grant it now.
                    showOpenSettingsDialog();
                }
            });

    /**
     * @param fromHistory false for the result of the recognition just made (RecognitionStore)
     */
    public static Intent createIntent(Context context, boolean fromHistory) {
        // A history intent without a file name loads nothing in onSafeCreate, since neither
        // loading branch applies.
        return new Intent(context, Image2DocResultActivity.class).putExtra(EXTRA_FROM_HISTORY, fromHistory);
    }

    /** Opens the document saved under fileName (without extension) from the history. */
    public static Intent createIntent(Context context, String fileName) {
        return createIntent(context, true).putExtra(EXTRA_FILE_NAME, fileName);
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        binding = ActivityImageToDocResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(Image2DocResultViewModel.class);

        // The type has to be set before it is read on the next line; it picks the title, the first
        // page and the toast text below.
        viewModel.setRecognitionType(RecognitionStore.INSTANCE.getCurrentType());
        boolean word = viewModel.getRecognitionType() == RecognitionType.PIC_2_WORD_RECOGNITION;
        // Runs only on first creation: after recreation the view model still holds its data, so
        // nothing is loaded again.
        if (savedInstanceState == null && !getIntent().getBooleanExtra(EXTRA_FROM_HISTORY, false)) {
            viewModel.setFileBaseName(viewModel.getDefaultFileName());
            // A new result's pictures can go back to the crop page.
            viewModel.setResultVisible(true);
            viewModel.useBdResult();
        } else if (savedInstanceState == null && getIntent().getStringExtra(EXTRA_FILE_NAME) != null) {
            viewModel.useHistory(getIntent().getStringExtra(EXTRA_FILE_NAME));
        }

        binding.titleBar.setTitle(getString(word ? R.string.file_word : R.string.file_excel));
        binding.titleBar.setClickListener((view, button) -> {
            // 1 is the back button
            if (button == 1) {
                onBackPressed();
            }
            return Unit.INSTANCE;
        });
        // The document page comes first and the picture page second; the titles keep the same
        // order so each tab's position matches its page.
        List<Fragment> pages = List.of(word ? new Image2DocResultDocFragment() : new Image2DocResultExcelFragment(),
                new Image2DocResultImgFragment());
        List<String> titles = List.of(getString(word ? R.string.word : R.string.excel), getString(R.string.picture));
        binding.viewPager.setAdapter(new CommonViewPager2Adapter(getSupportFragmentManager(), getLifecycle(), pages));
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> tab.setText(titles.get(position))).attach();

        // LiveData hands its latest value to every new observer, so the status is reset right
        // after the toast is shown.
        viewModel.getSaveStatusLiveData().observe(this, saved -> {
            if (saved) {
                ToastUtil.show(getString(word ? R.string.doc_file_saved_title : R.string.excel_file_saved_title));
                viewModel.resetSaveStatus();
            }
        });
    }

    /**
     * Export: saves the document into its folder and the history once storage may be written.
     */
    public final void requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Already granted: save at once without any dialog.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            viewModel.saveResult();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Denied before: only the settings page can grant it now.
            showOpenSettingsDialog();
        } else {
            // The explanation dialog comes first; its confirm action starts the system prompt,
            // whose answer reaches permissionLauncher.
            permissionDialog = new RequestPermissionDialog(this, getString(R.string.write_file_permission_title),
                    getString(R.string.write_file_permission_desc), () -> {
                permissionLauncher.launch(permission);
                return Unit.INSTANCE;
            });
            permissionDialog.show();
        }
    }

    /**
     * Share: writes the document into the share cache; the page shares it when the path arrives.
     */
    public final void saveDocument() {
        viewModel.shareTempFile();
    }

    private void showOpenSettingsDialog() {
        // Only a positive answer opens the settings page; otherwise the dialog just closes.
        new OpenSettingDialog(this, R.drawable.ic_permission_storage, getString(R.string.permission_open_system_storage_desc), open -> {
            if (open) {
                // The package URI makes the system open this app's own details page.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null)));
            }
            return Unit.INSTANCE;
        }).show();
    }
}
