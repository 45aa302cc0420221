/*
 * Adapts Glide to the picture selector library's image-loading interface. Each load first checks
 * that the context can still take a request, then sizes the image for its use: album covers, grid
 * thumbnails, full images or bounded images. Pausing and resuming go straight to Glide for the
 * given context. One shared instance comes from the holder class.
 */
package app.ui2;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.scan.app.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public  class GlideImageEngine implements ImageEngine {

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * without locking.
     */
    public static final class Holder {
        public static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public GlideImageEngine() {
    }

    /**
     * 获取单例
     */
    public static GlideImageEngine getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Skips the request when the helper rejects the context, so Glide is not bound to a
        // context that fails this check.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Decodes at a target of 180x180 scaled by 0.5, or about 90x90. It then center-crops and
        // rounds the corners with an 8-pixel radius.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.shape_saved_pic).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells load at a 200x200 target, center-cropped, with the same placeholder as album
        // covers.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.shape_saved_pic).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The caller's width and height become Glide's override size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    /**
     * Pauses loading images in Glide.
     *
     * @param context Context
     */
    @Override
    public void pauseRequests(Context context) {
        // Unlike the load methods, these two do not check the context before calling Glide.
        Glide.with(context).pauseRequests();
    }

    /**
     * Resumes loading images in Glide.
     *
     * @param context Context
     */
    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
