/*
 * A bottom share sheet whose three actions are set by the page through the setters before it is
 * shown. Clicks go through onItemClick, which closes the sheet and then runs the chosen action, if
 * one is set. As a share listener, the sheet shows a toast when WeChat is missing and closes when
 * a share finishes.
 */
package com.talrobex.scan.business.camera.result.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.scan.app.R;
import com.talrobex.framework.dialog.BaseDialog;
import com.talrobex.scan.databinding.DialogResultShareFunctionsBinding;

import app.wechat.WeChatShareListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import toast.ToastUtil;

/**
 * The result pages' share sheet: QQ, WeChat and save picture. Each item closes the sheet and runs
 * the action its page set. It is also the listener of the share it starts, so a missing WeChat is
 * told to the user here.
 */
public final class ResultShareDialog extends BaseDialog implements WeChatShareListener {
    /**
     * Inflated in the constructor, so setShareFileMode can change a view before the sheet is first
     * shown and onCreate runs.
     */
    private final DialogResultShareFunctionsBinding binding;
    /**
     * The actions stay null until set; clicking an unset item only closes the sheet.
     */
    private Function0<Unit> onShareQQ;
    private Function0<Unit> onShareWx;
    private Function0<Unit> onSharePicture;

    public ResultShareDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        binding = DialogResultShareFunctionsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tvShareQq.setOnClickListener(v -> onItemClick(onShareQQ));
        binding.tvShareWx.setOnClickListener(v -> onItemClick(onShareWx));
        binding.tvSharePicture.setOnClickListener(v -> onItemClick(onSharePicture));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Size and gravity are applied each time the sheet starts, when its window exists.
        Window window = getWindow();
        if (window != null) {
            // A sheet along the bottom edge, as wide as the screen.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void onItemClick(Function0<Unit> action) {
        // The sheet is always closed, even when no action is set.
        dismiss();
        if (action != null) {
            action.invoke();
        }
    }

    /** In file mode a document is shared, not a picture, so there is no picture to save. */
    public void setShareFileMode(boolean shareFileMode) {
        // GONE rather than INVISIBLE, so the remaining items close up without a gap.
        binding.tvSharePicture.setVisibility(shareFileMode ? View.GONE : View.VISIBLE);
    }

    public void setOnShareQQ(Function0<Unit> onShareQQ) {
        this.onShareQQ = onShareQQ;
    }

    public void setOnShareWx(Function0<Unit> onShareWx) {
        this.onShareWx = onShareWx;
    }

    public void setOnSharePicture(Function0<Unit> onSharePicture) {
        this.onSharePicture = onSharePicture;
    }

    @Override
    public void onWeChatMissing() {
        ToastUtil.show(getContext().getString(R.string.share_wx_missing));
    }

    @Override
    public void onShareDone() {
        dismiss();
    }
}
