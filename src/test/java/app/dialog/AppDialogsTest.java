/*
 * Shows three dialogs on an activity that Robolectric builds fresh for each test. Each test reads
 * the dialog's views through getBinding() and taps them as a user would. The callbacks are Kotlin
 * function types, so every Java lambda returns Unit.INSTANCE. What the callbacks receive goes into
 * a local list or a one-slot array, and the assertions read it from there.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.scan.aismy3cxifh329cdo.R;

@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a
        // window to attach to.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void openSettingDialogAnswersTrueForSettingsAndFalseForCancel() {
        List<Boolean> answers = new ArrayList<>();
        OpenSettingDialog dialog = new OpenSettingDialog(activity, R.drawable.ic_permission_camera, "需要相机权限",
                answer -> { answers.add(answer); return Unit.INSTANCE; });
        dialog.show();
        assertEquals("需要相机权限", dialog.getBinding().tvDesc.getText().toString());
        // The settings button reports true and dismisses the dialog. The same instance is then
        // shown again to reach the cancel button.
        dialog.getBinding().tvConfirm.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.getBinding().tvCancel.performClick();
        // The order shows that each button gives its own answer: confirm, tapped first, gave true,
        // and cancel, tapped second, gave false.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void requestPermissionDialogAsksAsSoonAsItShows() {
        // A one-element array serves as a counter that the lambda can change, since captured
        // locals must stay effectively final.
        int[] requests = {0};
        RequestPermissionDialog dialog = new RequestPermissionDialog(activity, "相机权限", "用于拍照识别",
                () -> { requests[0]++; return Unit.INSTANCE; });
        dialog.show();
        // No button was tapped, so the single request came from show() itself.
        assertEquals(1, requests[0]);
        assertEquals("相机权限", dialog.getBinding().tvTitle.getText().toString());
        assertEquals("用于拍照识别", dialog.getBinding().tvDesc.getText().toString());
    }

    @Test
    public void scanCountTipsShowTwoLinesWithTheirMarksAndCloseOnce() {
        int[] closed = {0};
        ScanCountTipsDialog dialog = new ScanCountTipsDialog(activity, () -> { closed[0]++; return Unit.INSTANCE; });
        dialog.show();
        CharSequence add = dialog.getBinding().tvTipAdd.getText();
        CharSequence remove = dialog.getBinding().tvTipRemove.getText();
        // Spans add no characters, so toString() yields the raw text, including any words an image
        // span sits over.
        assertEquals(" 1. 点击未标记的区域 pics1 增加计数数量+1", add.toString());
        assertEquals(" 2. 点击已标记的区域 pics2 取消计数数量-1", remove.toString());
        assertEquals(1, ((Spanned) add).getSpans(0, add.length(), ImageSpan.class).length);
        assertEquals(1, ((Spanned) remove).getSpans(0, remove.length(), ImageSpan.class).length);
        assertEquals(activity.getString(R.string.count_dialog_tips_title), dialog.getBinding().tvTitle.getText().toString());
        dialog.getBinding().tvIKnow.performClick();
        // One tap gives exactly one close callback and also dismisses the dialog.
        assertEquals(1, closed[0]);
        assertFalse(dialog.isShowing());
    }
}
