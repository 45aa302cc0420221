/*
 * Replacement for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which is
 * not served: shows a picture fitted into the view with a crop window that is dragged by its edges
 * and corners (or moved from inside), turns the picture in 90° steps, and crops it off the main
 * thread. Only the members the app calls.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends View {
    /** Pictures are decoded with their longer side at most this many pixels. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetCropWindowChangeListener {
        void onCropWindowChanged();
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minSize;

    private Bitmap bitmap;
    private Uri uri;
    private int pendingDegrees;
    /** A crop asked for before the picture was decoded; it runs once the picture is in. */
    private boolean cropPending;
    /** The crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private OnCropImageCompleteListener completeListener;
    private OnSetCropWindowChangeListener windowListener;

    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 32 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnSetCropWindowChangeListener(OnSetCropWindowChangeListener listener) {
        windowListener = listener;
    }

    /** Decodes the picture at the file [uri] off the main thread; the window covers it all. */
    public void setImageUriAsync(Uri uri) {
        // Only the URI's path is read, as a file. A content URI decodes to null, so the view stays
        // empty, whereas the library opens URIs through the ContentResolver. The picture is also
        // not turned by its EXIF orientation, which the library applies on load.
        this.uri = uri;
        bitmap = null;
        pendingDegrees = 0;
        cropPending = false;
        invalidate();
        WORKER.execute(() -> {
            Bitmap decoded = decode(uri.getPath());
            mainHandler.post(() -> {
                if (uri.equals(this.uri) && decoded != null) {
                    setImageBitmap(decoded);
                    if (pendingDegrees != 0) {
                        rotateImage(pendingDegrees);
                    }
                    if (cropPending) {
                        cropPending = false;
                        getCroppedImageAsync();
                    }
                }
            });
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The crop window starts over the whole picture here. The library by default insets it by
        // a tenth of the picture on each side.
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Turns the picture and its crop window clockwise by [degrees] (a multiple of 90). */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            pendingDegrees += degrees;
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotation.mapRect(bounds);
        rotation.postTranslate(-bounds.left, -bounds.top);
        rotation.mapRect(cropRect);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        invalidate();
    }

    /** Crops the picture to the window off the main thread and reports it to the listener. */
    public void getCroppedImageAsync() {
        // The crop is cut from the decoded bitmap, which was sampled down by powers of two (a
        // 5000-pixel side decodes at 2500). The library, for a picture set by URI, decodes the
        // cropped area again from the source at full size.
        Bitmap source = bitmap;
        if (source == null) {
            cropPending = true;
            return;
        }
        Rect r = new Rect();
        cropRect.round(r);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) {
            r.set(0, 0, source.getWidth(), source.getHeight());
        }
        WORKER.execute(() -> {
            Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
            mainHandler.post(() -> {
                if (completeListener != null) {
                    completeListener.onCropImageComplete(this, new CropResult(cropped));
                }
            });
        });
    }

    /** Fits the picture into the view, centred. */
    private boolean updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF window = new RectF(cropRect);
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(window);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateMatrix()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF window = new RectF(cropRect);
                imageMatrix.mapRect(window);
                boolean inY = y > window.top - touchSlop && y < window.bottom + touchSlop;
                boolean inX = x > window.left - touchSlop && x < window.right + touchSlop;
                dragLeft = inY && Math.abs(x - window.left) < touchSlop;
                dragRight = inY && !dragLeft && Math.abs(x - window.right) < touchSlop;
                dragTop = inX && Math.abs(y - window.top) < touchSlop;
                dragBottom = inX && !dragTop && Math.abs(y - window.bottom) < touchSlop;
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && window.contains(x, y);
                if (!(dragLeft || dragRight || dragTop || dragBottom || dragMove)) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float scale = imageMatrix.mapRadius(1f);
                moveWindow((x - lastX) / scale, (y - lastY) / scale, minSize / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (windowListener != null) {
                    windowListener.onCropWindowChanged();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged edges (or the whole window) by dx, dy bitmap pixels, inside the picture. */
    private void moveWindow(float dx, float dy, float min) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragMove) {
            dx = Math.max(-cropRect.left, Math.min(dx, w - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, h - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        if (dragLeft) {
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
        }
        if (dragRight) {
            cropRect.right = Math.min(w, Math.max(cropRect.right + dx, cropRect.left + min));
        }
        if (dragTop) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
        }
        if (dragBottom) {
            cropRect.bottom = Math.min(h, Math.max(cropRect.bottom + dy, cropRect.top + min));
        }
    }
}
