/*
 * Sends files and images to WeChat through its OpenSDK, switching to an Android share intent aimed
 * at the WeChat package for files above API 29. One IWXAPI is created and registered with the app
 * id when the class loads. Every share first checks that WeChat is installed and otherwise calls
 * the listener's onWeChatMissing; shareImage also keeps its listener in a static field that
 * getShareListener returns.
 */
package app.wechat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.runtime.ImageUtils;

import kotlin.text.StringsKt;

import com.baidu.mobads.proxy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pkg.PackageVersions;

import appcontext.AppContext;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;

import app.support.AppInstallChecker;
import app.support.FileTypeTable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 微信openApi
 */
public final class WeChatHelper {
    public static final String TAG = WeChatHelper.class.getSimpleName();
    public static final WeChatHelper INSTANCE = new WeChatHelper();
    private static final String mWeChatAppId = "YOUR_WECHAT_APP_ID";
    public static final Application mApp = AppContext.get();
    /**
     * Static initializers run in text order, so mApp is set before this reads it; registration in
     * the block below then runs once, before any share method can use api.
     */
    public static IWXAPI api = WXAPIFactory.createWXAPI(mApp.getApplicationContext(), mWeChatAppId, true);
    public static WeChatShareListener shareListener;

    static {
        api.registerApp(mWeChatAppId);
    }

    /**
     * Null is skipped and close failures are only printed, so callers in finally blocks never see
     * an exception.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩缩略图
     */
    public byte[] compressThumbnail(Context context, int resourceId) {
        // If the id does not decode to a bitmap, resource is null, compress throws inside the try,
        // and the method returns null; PNG is lossless, so the quality of 100 has no effect.
        Bitmap resource = BitmapFactory.decodeResource(context.getResources(), resourceId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try {
            resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(baos);
        }
        return bytes;
    }

    /**
     * 分享文件
     */
    public void shareFile(Context context, File file, int thumbResId, WeChatShareListener listener) {
        // The install check comes before the null-file check, so listener must be non-null when
        // WeChat is missing; a null file returns with no callback.
        if (!AppInstallChecker.isAppInstalled(context)) {
            listener.onWeChatMissing();

            return;
        }
        if (file == null) {
            return;
        }

        // Above 29 means API 30 or later, where the file goes by intent instead of the OpenSDK
        // file object.
        if (Build.VERSION.SDK_INT>29) {
            shareFileViaIntent(context, file, listener);
            return;
        }

        WXFileObject fileObj = new WXFileObject();
        fileObj.setFilePath(file.getAbsolutePath());
        // 文件大小上限10MB
        fileObj.setContentLengthLimit(10 * 1024 * 1024);
        // 使用WXFileObject初始化一个WXMediaMessage对象
        WXMediaMessage message = new WXMediaMessage(fileObj);
        // 使用文件名作为显示名称
        message.title = file.getName();
        // Ids of zero or below fall back to the launcher icon; a null from compressThumbnail
        // leaves no thumbnail data.
        message.thumbData = compressThumbnail(context, thumbResId > 0 ? thumbResId : R.drawable.ic_launcher);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友

        // Unlike shareImage, this path returns nothing and does not store listener.
        api.sendReq(req);
    }


    /**
     * 功能：发送图片
     */

    public boolean shareImage(Bitmap bmp, int scene, WeChatShareListener listener, int width, int height) {
        if (!AppInstallChecker.isAppInstalled(mApp.getApplicationContext())) {
            listener.onWeChatMissing();
            return false;
        }

        // Replaces any listener stored by an earlier share.
        shareListener = listener;

        WXImageObject wxImage = new WXImageObject(bmp);
        // 生成缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        // The thumbnail must be scaled before this line, since it reads bmp. After the call, the
        // caller's bitmap is recycled and can't be drawn; at its own size the thumbnail is bmp
        // itself, which bitmapToBytes recycles once it is read.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = wxImage;

        // 设置缩略图
        message.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is img followed by the current milliseconds, so two requests in the same
        // millisecond share it.
        req.transaction = String.format("img%s", (System.currentTimeMillis()));  // transaction字段用于唯一标识一个请求
        req.message = message;
        req.scene = scene;

        return api.sendReq(req);
    }

    /**
     * Bit 8 of mask forces width to 150 and bit 16 forces height to 150: mask 24 with 300 by 200
     * gives 150 by 150, and mask 8 gives 150 by 200.
     */
    public static boolean shareImageWithDefaults(WeChatHelper helper, Bitmap bitmap, int scene, WeChatShareListener listener, int width, int height, int mask, Object marker) {
        if ((mask & 8) != 0) {
            width = 150;
        }

        if ((mask & 16) != 0) {
            height = 150;
        }
        return helper.shareImage(bitmap, scene, listener, width, height);
    }


    public void shareFileViaIntent(Context context, File file, WeChatShareListener listener) {
        if (!AppInstallChecker.isAppInstalled(context)) {
            listener.onWeChatMissing();
            return;
        }
        if (file == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.tencent.mm");
        intent.setAction(Intent.ACTION_SEND);
        String mimetype = "*/*";
        FileTypeTable table = FileTypeTable.INSTANCE;

        for (int i = 0; i < table.getTable().length; i++) {
            if (StringsKt.endsWith(file.getAbsolutePath(), table.getTable()[i][0], false)) {
                mimetype = table.getTable()[i][1];
                break;
            }
        }

        intent.setType(mimetype);
        Uri uri = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            Intrinsics.checkNotNullExpressionValue(info, "mContext.applicationInfo");
            // A content URI is used only when the app targets API 24 or later and the device runs
            // it too; otherwise a file URI is passed.
            if (info.targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            // If building the URI throws, as getUriForFile does for a file outside the provider's
            // configured paths, the intent is still sent without a stream.
            e.printStackTrace();
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int versionCode = PackageVersions.getVersionCode(context, "com.tencent.mm");
        if (versionCode > 1380) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }


        context.startActivity(Intent.createChooser(intent, "分享文件"));
    }


    public final IWXAPI getApi() {
        return api;
    }

    /**
     * Returns shareListener as last assigned, which in this class happens only in shareImage; null
     * before then.
     */
    public final WeChatShareListener getShareListener() {
        return shareListener;
    }

    public final String getTag() {
        return TAG;
    }

}
