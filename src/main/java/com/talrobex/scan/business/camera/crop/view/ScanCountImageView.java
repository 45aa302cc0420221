/*
 * Shows a photo scaled to fit the view, draws numbered circular markers over listed locations, and
 * lets a tap remove a marker or add one. loadImage decodes the file and stores the location list,
 * and loadImage and onMeasure both derive the fit scale. onDraw places the bitmap through
 * fitDstRect; on its first run that call also converts item coordinates from bitmap pixels into
 * view pixels. Taps edit the shared items list directly, and onItemChanged receives that same list
 * after a load and after each tap.
 */
package com.talrobex.scan.business.camera.crop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.UiUtils;

import com.talrobex.scan.business.camera.result.ObjectScanCountResultActivity;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("AppCompatCustomView")
public final class ScanCountImageView extends View {
    public static final Companion Companion = new Companion(null);
    
    public String originalImagePath;
    public Bitmap sourceBitmap;
    public Bitmap newBitmap;
    /**
     * Marker positions are in bitmap pixels until scaleItems converts them and in view pixels
     * afterwards; taps add entries that are already in view pixels.
     */
    public final List<ObjectScanCountResultActivity.ObjectScanCountLocation> items = new ArrayList<>();  
    /**
     * Fit factor from bitmap to view: the smaller of the width and height ratios, so the whole
     * image stays visible.
     */
    public float scale;
    
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public boolean filePathInvalid;
    
    public Paint fillPaint = new Paint();
    public Paint strokePaint = new Paint();
    public TextPaint textPaint = new TextPaint();
    public final float radius = UiUtils.dpToPxInt(14);
    public float strokeWidth = UiUtils.dpToPxInt(1);
    public boolean moved = true;
    
    public boolean onTouchable = true;
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Running label for the markers; fitDstRect resets it to 1 at the start of each draw, so
     * labels run from 1 to n in list order.
     */
    public int number = 1;
    public boolean noHit = true;
    /**
     * While true, the next fitDstRect converts item coordinates to view space.
     */
    public boolean firstDataTransfer = true;
    /**
     * Receives the items field itself, not a copy, so a change made through it changes what is
     * drawn.
     */
    public Function1<? super List<ObjectScanCountResultActivity.ObjectScanCountLocation>, Unit> onItemChanged;
    
    /**
     * User-added markers get one color scheme and the other markers another, so the two kinds stay
     * distinct on screen.
     */
    private void setPaintColor(boolean highlight) {
        if (highlight) {
            
            textPaint.setColor(Color.parseColor("#2C72FF"));
            strokePaint.setColor(Color.parseColor("#2C72FF"));
            fillPaint.setColor(Color.WHITE);
        } else {
            
            textPaint.setColor(Color.BLACK);
            strokePaint.setColor(Color.BLACK);
            fillPaint.setColor(
                Color.parseColor("#FEF032")
            );
        }
    }
    
    
    /**
     * A result wider than tall spans x 0..scaledWidth and is centered vertically; otherwise it
     * spans y 0..scaledHeight and is centered horizontally. A 1080x1920 view and a 4000x3000
     * bitmap give scale 0.27, size 1080x810 and dstRect (0, 555, 1080, 1365).
     */
    public final void fitDstRect() {
        if (scaledWidth > scaledHeight) {
            dstRect.set(0, getHeight() / 2 - scaledHeight / 2, scaledWidth, getHeight() / 2 + scaledHeight / 2);
        } else {
            dstRect.set(getWidth() / 2 - scaledWidth / 2, 0, getWidth() / 2 + scaledWidth / 2, scaledHeight);
        }
        scaleItems();
        number = 1;
    }

    
    /**
     * Copies list's entries into items. If the file cannot be decoded, it sets filePathInvalid and
     * returns before touching the bitmaps, the scale or the callback.
     */
    public final void loadImage(List<ObjectScanCountResultActivity.ObjectScanCountLocation> list, String originalImagePath) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(originalImagePath, "originalImagePath");
        items.clear();
        items.addAll(list);
        this.originalImagePath = originalImagePath;

        Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);

        filePathInvalid = bitmap == null;

        if (filePathInvalid) {
            return;
        }

        // copy gives a mutable ARGB_8888 bitmap; newBitmap is created from it and is the bitmap
        // that onDraw paints.
        sourceBitmap = bitmap.copy( Bitmap.Config.ARGB_8888, true);
        newBitmap = Bitmap.createBitmap(sourceBitmap);
        
        srcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // The callback fires before scale is set, while the items are still in bitmap coordinates.
        if (onItemChanged != null) onItemChanged.invoke(items);

        if (sourceBitmap != null) {
            // Uses the measured size; if this runs before layout that size is 0, and onMeasure
            // computes the values again.
            scale = Math.min((float) getMeasuredWidth() / sourceBitmap.getWidth(), (float) getMeasuredHeight() / sourceBitmap.getHeight());
            scaledWidth = (int) (sourceBitmap.getWidth() * scale);
            scaledHeight = (int) (sourceBitmap.getHeight() * scale);
        }
        invalidate();
    }

    
    // Maps item coordinates from bitmap space into view space once, after the first layout.
    public final void scaleItems() {
        // In the wide case with scale 0.27 in a 1080x1920 view, bitmap point (2000, 1500) becomes
        // (540, 405 + 960 - 405) = (540, 960). Clearing the flag keeps later draws from scaling
        // points that are already in view space.
        if (firstDataTransfer) {
            for (ObjectScanCountResultActivity.ObjectScanCountLocation location : items) {
                if (scaledWidth > scaledHeight) {
                    location.setX(location.getX() * scale);
                    location.setY(location.getY() * scale + getHeight() / 2 - scaledHeight / 2);
                } else {
                    location.setX(location.getX() * scale + getWidth() / 2 - scaledWidth / 2);
                    location.setY(location.getY() * scale);
                }
            }
            firstDataTransfer = false;
        }
    }

    
    public ScanCountImageView(Context context) {
        this(context, null, 0);
    }

    
    public ScanCountImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    
    public ScanCountImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(UiUtils.dpToPxInt(16));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    
    @Override
    
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap has been decoded.
        if (sourceBitmap != null) {
            // fitDstRect runs on every frame, so the rectangle follows the current view size and
            // the labels start again at 1.
            fitDstRect();
            canvas.drawBitmap(newBitmap, srcRect, dstRect, null);
            for (ObjectScanCountResultActivity.ObjectScanCountLocation item : items) {
                setPaintColor(item.isUserAdded());
                canvas.drawCircle(item.getX(), item.getY(), radius, fillPaint);
                canvas.drawCircle(item.getX(), item.getY(), radius, strokePaint);
                // The baseline sits textSize/2.25 below the center so the digits appear roughly
                // centered; with 48 px text that is about 21.3 px.
                canvas.drawText(String.valueOf(number), item.getX(), (textPaint.getTextSize() / 2.25f) + item.getY(), textPaint);
                number++;
            }
        }
    }

    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sourceBitmap != null) {
            // Same fit as in loadImage: a 1080x1920 view and a 4000x3000 bitmap give min(0.27,
            // 0.64) = 0.27.
            scale = Math.min((float) getMeasuredWidth() / sourceBitmap.getWidth(), (float) getMeasuredHeight() / sourceBitmap.getHeight());
            scaledWidth = (int) (sourceBitmap.getWidth() * scale);
            scaledHeight = (int) (sourceBitmap.getHeight() * scale);
        }
    }

    
    // A tap inside the image removes the marker under it, or adds a new one if none was hit.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // When disabled it returns false, so the view does not consume the event.
        if (!onTouchable) return false;
        
        int action = event.getAction();
        // A move only sets moved and consumes the event.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return super.onTouchEvent(event);
                }
                this.moved = true;
                return true;
            }
            this.upX = event.getX();
            this.upY = event.getY();
            // A press and release count as a tap only if they are at most 100 px apart on both
            // axes; longer drags change nothing.
            if (!(Math.abs(this.upX - this.downX) > ((float) 100)) && !(Math.abs(this.upY - this.downY) > ((float) 100))) {
                try {
                    // The tap is tested at the down position. Outside dstRect no marker is added
                    // or removed, but the callback still fires and the view redraws.
                    if (this.dstRect.contains((int) this.downX, (int) this.downY)) {
                        this.noHit = true;
                        for (ObjectScanCountResultActivity.ObjectScanCountLocation location : this.items) {
                            // The hit test is a square of side 2*radius around the marker center,
                            // so points just outside the drawn circle, near its corners, also
                            // count.
                            if (this.downX < location.getX() + this.radius && this.downX > location.getX() - this.radius) {
                                if (this.downY < location.getY() + this.radius && this.downY > location.getY() - this.radius) {
                                    this.items.remove(this.items.indexOf(location));
                                    this.noHit = false;
                                    // The list just changed under this loop: one tap takes one marker.
                                    break;
                                }
                            }
                        }
                        if (this.noHit) {
                            // The new marker is stored in view coordinates and flagged as user
                            // added; it goes to the end of the list, so it gets the highest number
                            // on the next draw.
                            this.items.add(new ObjectScanCountResultActivity.ObjectScanCountLocation(this.downX, this.downY, true, ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.onItemChanged != null) this.onItemChanged.invoke(this.items);

                invalidate();
            }
            return true;
        }
        // Down records the start point that the release compares against and that becomes a new
        // marker's position.
        this.downX = event.getX();
        this.downY = event.getY();
        this.moved = false;
        return true;
    }

    
    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; marker is not
     * read.
     */
    public ScanCountImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final boolean getFilePathInvalid() {
        return this.filePathInvalid;
    }

    public final void setFilePathInvalid(boolean filePathInvalid) {
        this.filePathInvalid = filePathInvalid;
    }

    public final boolean getFirstDataTransfer() {
        return this.firstDataTransfer;
    }

    /**
     * Setting this to true makes the next draw scale every item again, including items already in
     * view space.
     */
    public final void setFirstDataTransfer(boolean firstDataTransfer) {
        this.firstDataTransfer = firstDataTransfer;
    }

    @SuppressWarnings("unchecked")
    public final Function1<List<ObjectScanCountResultActivity.ObjectScanCountLocation>, Unit> getOnItemChanged() {
        // The cast through the raw type narrows the stored wildcard callback to the exact list
        // type for callers.
        return (Function1<List<ObjectScanCountResultActivity.ObjectScanCountLocation>, Unit>) (Function1) this.onItemChanged;
    }

    public final void setOnItemChanged(Function1<? super List<ObjectScanCountResultActivity.ObjectScanCountLocation>, Unit> onItemChanged) {
        this.onItemChanged = onItemChanged;
    }

    public final boolean getOnTouchable() {
        return this.onTouchable;
    }

    public final void setOnTouchable(boolean onTouchable) {
        this.onTouchable = onTouchable;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
