/*
 * Shows a dialog with an icon and a description and reports the user's choice through a Boolean
 * callback: true for confirm, false for cancel. The view binding is inflated lazily on the first
 * getBinding call, which onCreate makes before filling in the icon, the text and the click
 * listeners. onStart then sizes the window to a fixed inset of the screen width, with the height
 * fitted to the content.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.talrobex.framework.dialog.BaseDialog;
import com.talrobex.scan.databinding.DialogOpenSystemSettingBinding;
import com.scan.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import app.ui.UiUtils;
import app.util.ScreenUtil;

/**
 * 打开系统设置弹窗
 */
public final class OpenSettingDialog extends BaseDialog {
    public final Context context;
    public final int iconResId;
    public final String description;
    public final Function1<Boolean, Unit> callback;
    public final Lazy<DialogOpenSystemSettingBinding> binding;

    /**
     * @param context  上下文
     * @param desc     描述信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public OpenSettingDialog(@NonNull Context context, @DrawableRes int iconResId, @NonNull String desc, @NonNull Function1<? super Boolean, Unit> callback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.iconResId = iconResId;
        this.description = desc;
        // The cast narrows the declared callback type, and the listeners below only ever pass
        // Boolean.TRUE or Boolean.FALSE to it.
        this.callback = (Function1<Boolean, Unit>) callback;
        // LazyThreadSafetyMode.NONE adds no locking, so the binding must be first read on one
        // thread, as onCreate does on the UI thread. Inflating uses the dialog's own layout
        // inflater.
        this.binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<DialogOpenSystemSettingBinding>() {
            @Override
            public final DialogOpenSystemSettingBinding invoke() {
                return DialogOpenSystemSettingBinding.inflate(getLayoutInflater());
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());

        getBinding().ivIcon.setImageResource(iconResId);
        getBinding().tvDesc.setText(description);

        // Confirm answers true and cancel false; dismiss runs first, so the callback starts with
        // the dialog closed.
        getBinding().tvConfirm.setOnClickListener(view -> {
            dismiss();
            callback.invoke(Boolean.TRUE);
        });

        getBinding().tvCancel.setOnClickListener(view -> {
            dismiss();
            callback.invoke(Boolean.FALSE);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Leaves 92dp of total side margin, e.g. a 1080 px screen at density 3 gives 1080 -
            // 276 = 804 px.
            attributes.width = ScreenUtil.getScreenWidth(this.context) - UiUtils.dpToPxInt(92);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Any call to this inflates the layout if it has not been inflated yet, so calling it before
     * onCreate builds the views early.
     */
    public final DialogOpenSystemSettingBinding getBinding() {
        return this.binding.getValue();
    }
}
