/*
 * Shows a tips dialog whose two lines each embed a small round badge bitmap with the number 10
 * drawn on it, followed by a single button that dismisses the dialog and runs the callback. The
 * constructor sets up three paints once and derives the badge geometry from dp values. onCreate
 * reuses those paints for both badges, changing their colors between the two bitmaps, so the draw
 * order matters. Each bitmap is wrapped in an ImageSpan over a short string, and that string is
 * appended between plain text segments of a tip line. onStart then sizes the window to the screen
 * width minus 92dp.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talrobex.framework.dialog.BaseDialog;
import com.talrobex.scan.databinding.DialogShowScanCountTipsBinding;
import com.scan.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.ui.UiUtils;
import app.util.ScreenUtil;

public final class ScanCountTipsDialog extends BaseDialog {
    public final Context context;
    public final Function0<Unit> callback;
    public final Lazy<DialogShowScanCountTipsBinding> binding;
    /**
     * The badge is drawn on a 22dp square bitmap, with the circle centred at 11dp and a radius of
     * 10dp. For example, at density 3 that is 66 px, centre 33 and radius 30, so the circle spans
     * 3 to 63 px. A 3 px stroke reaches out to 64.5 px and still fits inside the bitmap.
     */
    public final int iconSize;
    public final float circleRadius;
    public final float circleCenter;
    public Paint fillPaint;
    public Paint strokePaint;
    public TextPaint textPaint;
    public float strokeWidth;

    public ScanCountTipsDialog(@NonNull Context context, @NonNull Function0<Unit> callback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.callback = callback;
        this.iconSize = UiUtils.dpToPxInt(22);
        this.circleRadius = UiUtils.dpToPxInt(10);
        this.circleCenter = UiUtils.dpToPxInt(11);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.textPaint = new TextPaint();
        this.strokeWidth = UiUtils.dpToPxInt(1);
        this.binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<DialogShowScanCountTipsBinding>() {
            @Override
            public final DialogShowScanCountTipsBinding invoke() {
                return DialogShowScanCountTipsBinding.inflate(getLayoutInflater());
            }
        });
        // Only style, anti-aliasing, stroke width, text size and alignment are fixed here; colors
        // are set per badge in onCreate.
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.textPaint.setTextSize((float) UiUtils.dpToPxInt(11));
        // Centre alignment makes the x passed to drawText the middle of the text, so the number is
        // centred on the circle's centre.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    @RequiresApi(api = 29)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        SpannableString addSpan = new SpannableString("pics1");
        SpannableString removeSpan = new SpannableString("pics2");
        Bitmap addBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Canvas addCanvas = new Canvas(addBitmap);
        // The colors are set before the first badge is drawn, because the three paints are shared
        // and are switched to other colors for the second badge below.
        textPaint.setColor(Color.parseColor("#2C72FF"));
        strokePaint.setColor(Color.parseColor("#2C72FF"));
        fillPaint.setColor(Color.WHITE);
        // The fill is drawn first, so the stroke that follows outlines the circle on top of it.
        addCanvas.drawCircle(circleCenter, circleCenter, circleRadius, fillPaint);
        addCanvas.drawCircle(circleCenter, circleCenter, this.circleRadius, this.strokePaint);
        // Moves the baseline down by about 0.44 of the text size to centre the digits vertically.
        // For example, with 33 px text the baseline sits at 33 + 14.67 = 47.67 px.
        addCanvas.drawText("10", circleCenter, circleCenter + (textPaint.getTextSize() / 2.25f), textPaint);
        Bitmap removeBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Canvas removeCanvas = new Canvas(removeBitmap);
        textPaint.setColor(Color.BLACK);
        strokePaint.setColor(Color.BLACK);
        fillPaint.setColor(Color.parseColor("#FEF032"));
        removeCanvas.drawCircle(circleCenter, circleCenter, circleRadius, fillPaint);
        removeCanvas.drawCircle(circleCenter, circleCenter, circleRadius, strokePaint);
        removeCanvas.drawText("10", circleCenter, circleCenter + (textPaint.getTextSize() / 2.25f), textPaint);
        // Each span covers its entire string, so the bitmap is drawn in place of those characters.
        ImageSpan addImage = new ImageSpan(context, addBitmap, ImageSpan.ALIGN_CENTER);
        ImageSpan removeImage = new ImageSpan(context, removeBitmap, ImageSpan.ALIGN_CENTER);
        // Exclusive at both ends: text appended at either edge does not take the image.
        addSpan.setSpan(addImage, 0, addSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        removeSpan.setSpan(removeImage, 0, addSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The append order builds each tip line as leading text, then the badge, then trailing
        // text.
        getBinding().tvTitle.setText(context.getString(R.string.count_dialog_tips_title));
        getBinding().tvTipAdd.append(" 1. 点击未标记的区域 ");
        getBinding().tvTipAdd.append(addSpan);
        getBinding().tvTipAdd.append(" 增加计数数量+1");
        getBinding().tvTipRemove.append(" 2. 点击已标记的区域 ");
        getBinding().tvTipRemove.append(removeSpan);
        getBinding().tvTipRemove.append(" 取消计数数量-1");
        // The dialog is dismissed before the callback runs, so the callback starts with the dialog
        // already closed.
        getBinding().tvIKnow.setOnClickListener((view -> {
            dismiss();
            callback.invoke();
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtil.getScreenWidth(context) - UiUtils.dpToPxInt(92);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public final DialogShowScanCountTipsBinding getBinding() {
        return this.binding.getValue();
    }
}
