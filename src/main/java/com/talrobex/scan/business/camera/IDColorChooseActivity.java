/*
 * Lets the user pick one of four background colors for an ID photo of the size chosen earlier,
 * preview that photo and save it. The four color buttons and the images observer write
 * selectedIndex. The save button, the back dialog and saveIdPhoto read it to look up an image in
 * IdPhotoObject by selected size and index. Saving goes through requestSavePermission: it saves at
 * once, shows a dialog that leads to system settings, or asks for the permission and carries on in
 * onPermissionResult. Leaving goes through finishIdFlow, which shows an exit interstitial when it
 * can; the ad's dismiss callback then finishes the activity.
 */
package com.talrobex.scan.business.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.ad.helper.InterstitialAdHelper;
import app.dialog.OpenSettingDialog;
import app.dialog.RequestPermissionDialog;
import app.runtime.ImageUtils;
import app.ui2.IdConfirmDialog;

import recognition.ImageSelectionStore;
import recognition.RecognitionType;
import recognition.SelectedImage;

import log.Logger;
import com.talrobex.scan.business.camera.model.IdPhotoObject;
import com.talrobex.scan.databinding.ActivityIdcolorChooseBinding;
import com.scan.aismy3cxifh329cdo.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import idphoto.api.ImageData;

import appcontext.AppContext;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import toast.ToastUtil;

import click.DoubleClickGuard;
public final class IDColorChooseActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    public final Lazy<ActivityIdcolorChooseBinding> binding = LazyKt.lazy(() -> ActivityIdcolorChooseBinding.inflate(getLayoutInflater()));
    public RequestPermissionDialog dialog;
    /**
     * -1 means no color has been picked yet. The images observer sets it to 2 each time an unsaved
     * list arrives.
     */
    public int selectedIndex = -1;
    /**
     * Once this is true, new image lists no longer change the preview or the selection, and back
     * leaves without the confirm dialog.
     */
    public boolean saved;
    /**
     * Built on the first getExitAd call in onCreate. NONE mode does no locking, so this lazy must
     * only be touched from one thread.
     */
    public final Lazy<InterstitialAdHelper> exitAd = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
        InterstitialAdHelper helper = new InterstitialAdHelper(this, "meitu_exit_interstitial", false);
        helper.setOnDismiss(() -> {
            finish();
            return Unit.INSTANCE;
        });
        return helper;
    });
    public final String TAG = "IDColorChooseActivity";
    public final ActivityResultLauncher<String> permissionLauncher;

    public IDColorChooseActivity() {
        // A launcher must be registered before the activity reaches STARTED. Registering it in the
        // constructor meets that rule.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    }

    public final ActivityIdcolorChooseBinding getBinding() {
        return this.binding.getValue();
    }

    public final InterstitialAdHelper getExitAd() {
        return this.exitAd.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        // Loaded at creation so the ad can be ready by the time finishIdFlow calls tryShow.
        getExitAd().load();

        getBinding().back.setOnClickListener(v -> onBackPressed());
        // Each option shows the image for the selected size and its own index, if that image
        // exists yet. It sets selectedIndex even when the image is missing, so a later save
        // reports that the image is still being made. For example, tapping the third option stores
        // 2.
        getBinding().thirdColorOption.setOnClickListener(v -> {
            ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), 2);
            if (image != null) {
                getBinding().preview.setImageBitmap(image.getBitmap());
            }
            selectedIndex = 2;
        });
        getBinding().firstColorOption.setOnClickListener(v -> {
            ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), 0);
            if (image != null) {
                getBinding().preview.setImageBitmap(image.getBitmap());
            }
            selectedIndex = 0;
        });
        getBinding().secondColorOption.setOnClickListener(v -> {
            ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), 1);
            if (image != null) {
                getBinding().preview.setImageBitmap(image.getBitmap());
            }
            selectedIndex = 1;
        });
        getBinding().fourthColorOption.setOnClickListener(v -> {

            ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), 3);
            if (image != null) {
                getBinding().preview.setImageBitmap(image.getBitmap());
            }
            selectedIndex = 3;
        });
        getBinding().save.setOnClickListener(v -> {
            // Taps that DoubleClickGuard reports as too fast are dropped.
            if (DoubleClickGuard.isFastClick()) {
                return;
            }
            // As on the back dialog's confirm, a missing image is still being made.
            ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), selectedIndex);
            if (image == null) {
                ToastUtil.show(getString(R.string.id_producing_image));
            } else if (image.getSaved()) {
                ToastUtil.show(getString(R.string.id_save_image_already));
            } else {
                ToastUtil.show(getString(R.string.id_save_image_ok));
                // saved becomes true before the permission result is known, so from here on the
                // observer leaves the preview alone and back skips the dialog.
                saved = true;
                requestSavePermission();
            }
        });

        // Until the user saves, preview the color 2 image of the selected size
        LiveData<List<ImageData>> imagesData = IdPhotoObject.instance.getImagesLiveData();
        // The loop stops at the first image with color 2 and the selected size; if none matches,
        // the preview is cleared. In both cases selectedIndex returns to 2, which replaces any
        // color the user picked whenever a new list arrives before a save.
        imagesData.observe(this, v -> {
            if (!saved) {
                ImageView imageView = getBinding().preview;
                Iterator<ImageData> it = v.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        imageView.setImageBitmap(null);
                        break;
                    } else {
                        ImageData imageData = it.next();
                        if (imageData.getColor() == 2 && imageData.getSize() == ImageSelectionStore.INSTANCE.getSelectedSize()) {
                            imageView.setImageBitmap(imageData.getBitmap());
                            break;
                        }
                    }
                }
                selectedIndex = 2;
            }
        });

        // A non-null result shows its message as a toast and leaves the flow through finishIdFlow.
        IdPhotoObject.instance.getResultLiveData().observe(this, identifyResult -> {
            if (identifyResult != null) {
                ToastUtil.show(identifyResult.getMessage());
                finishIdFlow();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad helper that onCreate created.
        getExitAd().destroy();
    }

    @Override
    public void onBackPressed() {
        if (!saved) {
            // The callback passed to the constructor leaves the flow without saving. The confirm
            // callback set below tries to save instead.
            IdConfirmDialog dialog = new IdConfirmDialog(this, () -> {
                finishIdFlow();
                return Unit.INSTANCE;
            });
            dialog.setMessage(getString(R.string.id_photo_not_save));
            dialog.setTitle(getString(R.string.id_continue_save));
            dialog.setConfirmCallback(() -> {
                // Like the save button, this confirm path refuses to save while the image for the
                // selection is still missing.
                if (IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), selectedIndex) == null) {
                    ToastUtil.show(getString(R.string.id_producing_image));
                } else {
                    ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), selectedIndex);
                    if (image != null && image.getSaved()) {
                        ToastUtil.show(getString(R.string.id_save_image_already));
                    } else {
                        ToastUtil.show(getString(R.string.id_save_image_ok));
                        saved = true;
                        requestSavePermission();
                    }
                }
                return Unit.INSTANCE;
            });
            dialog.show();
        } else {
            finishIdFlow();
        }
    }

    public final void finishIdFlow() {
        // The type is set to ID_CAMERA before leaving, whether or not the ad shows.
        ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.ID_CAMERA);
        // The exit ad finishes the activity itself once it is dismissed
        if (getExitAd().tryShow()) return;
        // Calling super skips this class's onBackPressed, so the unsaved-photo dialog cannot open
        // again here.
        super.onBackPressed();
        finish();
    }

    public final void requestSavePermission() {
        // There are three outcomes. With the permission granted, the photo is saved now. When a
        // rationale should be shown, the settings dialog explains first. Otherwise the system is
        // asked, and the answer arrives in onPermissionResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveIdPhoto();
            saveImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStoragePermissionDialog();
        } else {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private final void onPermissionResult(Boolean granted) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Throws if the launcher delivers a null Boolean; the check runs before the value is
        // unboxed.
        Intrinsics.checkNotNullExpressionValue(granted, "it");
        if (granted) {
            saveIdPhoto();
            saveImage();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStoragePermissionDialog();
        }
    }

    public final void showStoragePermissionDialog() {
        new OpenSettingDialog(this, R.drawable.ic_permission_storage, getString(R.string.permission_open_system_storage_desc),
            userAgree -> {
                // Only an agreeing answer opens this app's details page in system settings.
                if (userAgree) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", AppContext.get().getPackageName(), null)));
                }
                return Unit.INSTANCE;
            }).show();
    }

    public final void saveIdPhoto() {
        ImageData image = IdPhotoObject.instance.getImage(ImageSelectionStore.INSTANCE.getSelectedSize(), selectedIndex);
        if (image != null) {

            String colorName = image.colorName(image.getColor());
            final String timestamp = getTimestamp();
            // Builds a name from the current seconds and the color name, in the form
            // "<seconds>_IDphoto_<color name>".
            String fileName = timestamp + "_IDphoto_" + colorName;
            Logger.d(TAG, "save image to " + fileName);

            ImageUtils.saveBitmap(this, image.getBitmap(), fileName, "Generated photo for Id card");
            // Marks the entry for this size and index as saved in IdPhotoObject, after the bitmap
            // has been written.
            IdPhotoObject.instance.markSaved(ImageSelectionStore.INSTANCE.getSelectedSize(), selectedIndex);
        }
    }

    public final void saveImage() {
        SelectedImage image = ImageSelectionStore.INSTANCE.getSelectedImage();
        if (!image.isValid()) {
            ImageUtils.scanFile(image.getPath());
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final String getTimestamp() {
        // Dividing milliseconds by 1000 gives whole seconds, for example 1234567 ms becomes
        // "1234".
        return String.valueOf((int) (System.currentTimeMillis() / 1000));
    }

    /** The start of this page as its callers name it. */
    public static Intent createIntent() {
        return Companion.newIntent();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent newIntent() {
            return new Intent(AppContext.get(), IDColorChooseActivity.class);
        }
    }
}
