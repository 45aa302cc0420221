package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.support.FileTypeTable;
import app.wechat.WeChatShareListener;

/**
 * The Android share sheet for the result pages: a saved document, or a captured picture of a
 * result.
 */
public final class SystemShareHelper {

    private SystemShareHelper() {
    }

    /**
     * Offers [file] to the apps that take its type (by suffix, any type otherwise), through the
     * app's FileProvider.
     */
    public static void shareFile(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeTypeOf(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Offers the picture at [uri] to any app through the share sheet (a file link goes out through
     * the app's FileProvider); [listener] hears that the sheet was handed on.
     */
    public static void share(Activity activity, Uri uri, WeChatShareListener listener) {
        // Only file Uris are converted; content and other Uris go out as given.
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
        // Runs as soon as the chooser starts, before the user picks a target or cancels.
        listener.onShareDone();
    }

    /**
     * The QQ item: QQ is reached through the same share sheet as {@link #share}.
     */
    public static void shareToQQ(Activity activity, Uri uri, WeChatShareListener listener) {
        share(activity, uri, listener);
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String[] row : FileTypeTable.INSTANCE.getTable()) {
            if (name.endsWith(row[0])) {
                return row[1];
            }
        }
        return "*/*";
    }
}
