/*
 * Shows a fixed-size dialog with a message, a confirm button and a cancel button. Layout inflation
 * waits until the binding is first used, and each button closes the dialog and runs its callback.
 * Confirm runs its callback before dismissing, while cancel dismisses first. The window is resized
 * in onStart.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrobex.framework.dialog.BaseDialog;
import com.talrobex.scan.databinding.DialogIdConfirmBinding;
import com.scan.app.R;

import app.ui.UiUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * 身份证确认内容的弹窗
 */
public final class IdConfirmDialog extends BaseDialog {
    /**
     * Optional, and set after construction through setConfirmCallback. When it is null, confirm
     * only dismisses.
     */
    public Function0<Unit> confirmCallback;
    /**
     * Given in the constructor and possibly null. When it is null, cancel only dismisses.
     */
    public final Function0<Unit> cancelCallback;
    /**
     * The layout is inflated on first access. Setting the title or message before showing also
     * inflates it, and onCreate then reuses that same binding.
     */
    public final Lazy<DialogIdConfirmBinding> binding = LazyKt.lazy(new Function0<DialogIdConfirmBinding>() {
        public final DialogIdConfirmBinding invoke() {
            return DialogIdConfirmBinding.inflate(getLayoutInflater());
        }
    });

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        getBinding().confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                IdConfirmDialog.onConfirmClick(IdConfirmDialog.this, view);
            }
        });

        getBinding().cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                IdConfirmDialog.onCancelClick(IdConfirmDialog.this, view);
            }
        });
    }

    /**
     * Runs the confirm callback while the dialog is still showing, then dismisses it.
     */
    public static final void onConfirmClick(IdConfirmDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Function0<Unit> callback = dialog.confirmCallback;
        if (callback != null) {
            callback.invoke();
        }
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog first, so the cancel callback runs after the dismiss call.
     */
    public static final void onCancelClick(IdConfirmDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        Function0<Unit> callback = dialog.cancelCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final DialogIdConfirmBinding getBinding() {
        return binding.getValue();
    }

    public IdConfirmDialog(Context context, Function0<Unit> cancelCallback) {
        super(context, R.style.common_dialog);
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The sizes work out to 266 dp wide and 240 dp tall, converted to pixels.
            attributes.width = UiUtils.dpToPx(146.0f + 120.0f);
            attributes.height = UiUtils.dpToPx(200.0f + 40.0f);
            window.setAttributes(attributes);
        }
    }

    /**
     * The given text goes onto the confirm button, not a separate title view.
     */
    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        getBinding().confirmButton.setText(title);
    }

    public final void setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        getBinding().messageText.setText(message);
    }

    public final void setConfirmCallback(Function0<Unit> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }
}
