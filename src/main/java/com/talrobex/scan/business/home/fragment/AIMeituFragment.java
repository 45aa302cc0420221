/*
 * Shows four camera buttons and a feed ad, and puts every camera behind the CAMERA permission. A
 * tap stores the chosen RecognitionType in ImageSelectionStore and in cameraType. It then opens
 * the camera, shows the settings dialog, or shows an explanation dialog whose confirm action
 * starts permissionLauncher. The launcher callback reads cameraType later to pick the activity, so
 * cameraType must be set before any request starts. binding exists only between onCreateView and
 * onDestroyView.
 */
package com.talrobex.scan.business.home.fragment;

import recognition.ImageSelectionStore;
import recognition.RecognitionType;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import appcontext.AppContext;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFragment;
import com.talrobex.scan.business.camera.IDSizeChooseActivity;
import com.talrobex.scan.business.camera.MeiTuCameraActivity;
import com.talrobex.scan.databinding.FragmentAiMeituBinding;
import com.scan.aismy3cxifh329cdo.R;

import app.dialog.OpenSettingDialog;
import app.dialog.RequestPermissionDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import log.Logger;
/**
 * 美图首页碎片
 */
public final class AIMeituFragment extends BaseFragment {
    // 基础视图绑定
    public FragmentAiMeituBinding binding;

    // 相机权限说明对话框
    public RequestPermissionDialog permissionDialog;

    // 日志标签
    public final String tag = "AIMeituFragment";

    // 权限请求启动器
    public final ActivityResultLauncher<String> permissionLauncher;

    // 当前相机类型
    public RecognitionType cameraType = RecognitionType.NONE;

    /**
     * The launcher is registered in the constructor because AndroidX only accepts result
     * registrations before the fragment is started. The callback first closes the explanation
     * dialog. It opens the camera for the type saved in cameraType. If the user denied and the
     * system will not ask again, it offers the settings page. A plain denial does nothing.
     */
    public AIMeituFragment() {
        // RequestPermission hands the callback one Boolean. For example, tapping Allow on the
        // system prompt gives true, which opens the camera for the type stored by the last button
        // tap.
        permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }

                if (isGranted) {
                    startCameraActivity();
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(), Manifest.permission.CAMERA
                )) {
                    // A denial with no rationale due is treated as final here, so the user is sent
                    // to the app's system settings instead of being asked again.
                    showOpenSettingsDialog();
                }
            }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentAiMeituBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getBinding returns null until the next onCreateView, so nothing may touch
        // the views between the two calls.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs for each new view, because onDestroyView drops the previous binding and its
        // listeners.
        setupClickListeners();
        setupAd();
    }

    /**
     * 初始化功能按钮点击
     */
    public final void setupClickListeners() {
        getBinding().cartoonCamera.setOnClickListener(view -> requestCameraPermission(RecognitionType.CARTOON_CAMERA));
        getBinding().idCamera.setOnClickListener(view -> requestCameraPermission(RecognitionType.ID_CAMERA));
        getBinding().artCamera.setOnClickListener(view -> requestCameraPermission(RecognitionType.ART_CAMERA));
        getBinding().oldCamera.setOnClickListener(view -> requestCameraPermission(RecognitionType.OLD_CAMERA));
    }

    /**
     * Three outcomes are possible. If the permission is already granted, the camera opens at once.
     * If the system reports that a rationale is due, the settings dialog appears. Otherwise an
     * explanation dialog is shown first.
     */
    public final void requestCameraPermission(RecognitionType type) {
        ImageSelectionStore.INSTANCE.setRecognitionType(type);
        cameraType = type;
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCameraActivity();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(), Manifest.permission.CAMERA
        )) {
            showOpenSettingsDialog();
        } else {
            // The dialog is kept in permissionDialog so the launcher callback can dismiss it once
            // the system answers. Each tap that reaches this branch replaces it.
            permissionDialog = new RequestPermissionDialog(
                requireActivity(),
                getString(R.string.camera_permission_title),
                getString(R.string.camera_permission_desc),
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        requestPermission();
                        return Unit.INSTANCE;
                    }

                    private void requestPermission() {
                        permissionLauncher.launch(Manifest.permission.CAMERA);
                    }
                }
            );
            permissionDialog.show();
        }
    }

    public final void startCameraActivity() {
        // Only ID_CAMERA has its own screen. The cartoon, old and art types all open
        // MeiTuCameraActivity and differ only in the type stored before this call.
        switch (cameraType) {
            case ID_CAMERA:
                startActivity(new Intent(requireContext(), IDSizeChooseActivity.class));
                break;
            case CARTOON_CAMERA:
                startActivity(new Intent(requireContext(), MeiTuCameraActivity.class));
                break;
            case OLD_CAMERA:
                startActivity(new Intent(requireContext(), MeiTuCameraActivity.class));
                break;
            case ART_CAMERA:
                startActivity(new Intent(requireContext(), MeiTuCameraActivity.class));
                break;
            // NONE, the initial value of cameraType, ends up here and only writes a debug log
            // line.
            default:
                Logger.d(tag, "internal error not correct type: " + cameraType);
                break;
        }
    }

    /**
     * When the dialog callback receives true, it opens this app's details page in system settings,
     * where the camera permission can be switched on.
     */
    public final void showOpenSettingsDialog() {
        Context context = requireContext();
        String message = getString(R.string.permission_open_system_camera_desc);
        OpenSettingDialog dialog = new OpenSettingDialog(
            context,
            R.drawable.ic_permission_camera,
            message,
            new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean result) {
                    if (result) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", AppContext.get().getPackageName(), null));
                        startActivity(intent);
                    }
                    return Unit.INSTANCE;
                }
            }
        );
        dialog.show();
    }

    /**
     * 初始化广告
     */
    public final void setupAd() {
        // The builder gets the activity, the application context, the placement key and the
        // container from the current binding. No explicit load or show call follows, because
        // setAutoLoad and setAutoShow are set to true.
        AdBridgeLoader loader = new AdBridgeLoader.Builder()
            .setActivity(requireActivity())
            .setContext(requireContext().getApplicationContext())
            .setAdPos("meitu_camera_feed") // 广告位ID
            .setAutoLoad(true)
            .setAutoShow(true)
            .setContainer(getBinding().adContainer) // 广告容器
            .build();

        // The loader is tied to the view's lifecycle, so a destroyed view releases its loader
        // and the next view gets a new one.
        getViewLifecycleOwner().getLifecycle().addObserver(loader);
    }

    // Getter方法
    public final FragmentAiMeituBinding getBinding() {
        // Returns null outside the window between onCreateView and onDestroyView.
        return binding;
    }
}
