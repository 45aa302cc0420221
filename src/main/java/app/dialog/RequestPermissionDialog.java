/*
 * Shows a borderless banner pinned to the top of the screen with a title and a description, and
 * fires the doRequest action while it is being shown. The binding is inflated lazily on first use
 * in onCreate, which sets both texts and then calls doRequest. onStart then gives the window a
 * fixed size and a transparent background.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talrobex.framework.dialog.BaseDialog;
import com.talrobex.scan.databinding.DialogHomeRequestPermissionsBinding;
import com.scan.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.util.ScreenUtil;

public final class RequestPermissionDialog extends BaseDialog {
    public final Activity activity;
    public final String title;
    public final String desc;
    public final Function0<Unit> doRequest;
    public final Lazy<DialogHomeRequestPermissionsBinding> binding;

    public RequestPermissionDialog(@NonNull Activity activity, @NonNull String title, @NonNull String desc, @NonNull Function0<Unit> doRequest) {
        super(activity, R.style.common_dialog);

        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.doRequest = doRequest;
        // The lazy binding is unsynchronized (NONE), so its first read must happen on one thread,
        // here the UI thread in onCreate.
        this.binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<DialogHomeRequestPermissionsBinding>() {
            @Override
            public final DialogHomeRequestPermissionsBinding invoke() {
                return DialogHomeRequestPermissionsBinding.inflate(getLayoutInflater());
            }

        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());

        getBinding().tvDesc.setText(desc);
        getBinding().tvTitle.setText(title);

        // Runs during dialog creation rather than in the constructor, so the request is started
        // only once the dialog is shown, after both texts are set.
        this.doRequest.invoke();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width leaves 20dp in total and the height is fixed at 80dp, e.g. a 1080 px
            // screen at density 3 gives 1080 - 60 = 1020 px by 240 px.
            attributes.width = ScreenUtil.getScreenWidth(activity) - ScreenUtil.dpToPx(activity, 20.0f);
            attributes.height = ScreenUtil.dpToPx(activity, 80.0f);
            window.setAttributes(attributes);
            // With a transparent window background only the layout's own drawing is visible around
            // the banner.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Pins the banner to the top of the screen.
            window.setGravity(Gravity.TOP);
        }
    }

    public final DialogHomeRequestPermissionsBinding getBinding() {
        return binding.getValue();
    }
}
