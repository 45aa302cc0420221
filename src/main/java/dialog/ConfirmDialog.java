/*
 * Picks the title, message and both button labels with one test on the type, and sends either
 * button to the same callback with that button's id.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.scan.aismy3cxifh329cdo.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Two-button confirm dialog whose texts follow its type: {@link #TYPE_EXIT_CROP} asks before leaving
 * the crop page, {@link #TYPE_DELETE_HISTORY} before deleting history records. The callback gets
 * {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}.
 */
public final class ConfirmDialog extends AlertDialog {
    /**
     * Only TYPE_EXIT_CROP is ever compared; the numbers have no other use here.
     */
    public static final int TYPE_EXIT_CROP = 11;
    public static final int TYPE_DELETE_HISTORY = 12;

    public ConfirmDialog(Context context, int type, Function1<? super Integer, Unit> callback) {
        super(context);
        // Any type other than TYPE_EXIT_CROP, including an unknown value, falls to the
        // delete-history texts.
        boolean exitCrop = type == TYPE_EXIT_CROP;
        setTitle(exitCrop ? R.string.crop_exit_title : R.string.history_delete_yes);
        setMessage(context.getString(exitCrop ? R.string.crop_exit_tips : R.string.history_delete_tips));
        // One listener serves both buttons; the callback tells them apart by which,
        // BUTTON_POSITIVE being -1 and BUTTON_NEGATIVE -2. AlertDialog closes itself after either
        // button, so the callback need not dismiss it.
        DialogInterface.OnClickListener listener = (dialog, which) -> callback.invoke(which);
        setButton(BUTTON_POSITIVE, context.getString(exitCrop ? R.string.crop_exit_yes : R.string.history_delete_yes), listener);
        setButton(BUTTON_NEGATIVE, context.getString(exitCrop ? R.string.crop_exit_no : R.string.history_delete_cancel), listener);
    }
}
