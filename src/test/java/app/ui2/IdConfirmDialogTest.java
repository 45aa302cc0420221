/*
 * Checks that IdConfirmDialog keeps its two callbacks apart and that each button runs only its
 * own. The cancel callback is given in the constructor and the confirm callback through a setter.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdConfirmDialogTest {
    @Test
    public void confirmAndCancelEachRunOnlyTheirOwnCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        IdConfirmDialog dialog = new IdConfirmDialog(activity, () -> { calls.add("cancel"); return Unit.INSTANCE; });
        dialog.setConfirmCallback(() -> { calls.add("confirm"); return Unit.INSTANCE; });
        dialog.show();
        // The message is set after show() and still reaches messageText.
        dialog.setMessage("确认保存证件照吗？");
        assertEquals("确认保存证件照吗？", dialog.getBinding().messageText.getText().toString());
        dialog.getBinding().confirmButton.performClick();
        assertFalse(dialog.isShowing());
        // The same instance is shown again to reach cancel. The list order shows that confirm ran
        // only for the first tap and cancel only for the second.
        dialog.show();
        dialog.getBinding().cancelButton.performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
