/*
 * Holds one image's bitmap together with a size, a colour and a mutable saved flag, with value
 * equality and hashing over all four. copy builds a new instance from explicit values, while
 * copy$default keeps any field whose mask bit is set. colorName maps a colour index to a name.
 */
package idphoto.api;

import android.graphics.Bitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * 一张图片的数据
 *
 * @param bitmap Bitmap
 * @param size   尺寸
 * @param color  颜色
 * @param saved  是否已保存
 */

public final class ImageData {
    public static final Companion Companion = new Companion(null);
    public final Bitmap bitmap;
    public final int size;
    public final int color;
    /**
     * The only non-final field: changing it after construction also changes equals and hashCode,
     * so an instance should not be mutated while it sits in a hash-based collection.
     */
    public boolean saved;

    public ImageData(Bitmap bitmap, int size, int color, boolean saved) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.size = size;
        this.color = color;
        this.saved = saved;
    }

    /**
     * Mask bits are 1 bitmap, 2 size, 4 color and 8 saved; a set bit takes that field from
     * imageData. For example, mask 14 keeps size, color and saved and uses only the new bitmap.
     * The marker is ignored.
     */
    public static ImageData copy$default(ImageData imageData, Bitmap bitmap, int size, int color, boolean saved, int mask, Object marker) {
        if ((mask & 1) != 0) {
            bitmap = imageData.bitmap;
        }
        if ((mask & 2) != 0) {
            size = imageData.size;
        }
        if ((mask & 4) != 0) {
            color = imageData.color;
        }
        if ((mask & 8) != 0) {
            saved = imageData.saved;
        }
        return imageData.copy(bitmap, size, color, saved);
    }

    public final ImageData copy(Bitmap bitmap, int size, int color, boolean saved) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        return new ImageData(bitmap, size, color, saved);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Reads only its argument, not this.color: 0 gives blue, 1 red, 2 white, 3 grey, and any other
     * value, negatives included, falls back to blue.
     */
    public final String colorName(int colorIndex) {
        if (colorIndex == 0) {
            return "blue";
        }
        if (colorIndex == 1) {
            return "red";
        }
        if (colorIndex != 2) {
            return colorIndex != 3 ? "blue" : "grey";
        }
        return "white";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageData)) {
            return false;
        }
        ImageData other = (ImageData) obj;
        return Intrinsics.areEqual(this.bitmap, other.bitmap) && this.size == other.size && this.color == other.color && this.saved == other.saved;
    }

    public final boolean getSaved() {
        return this.saved;
    }

    public final int getSize() {
        return this.size;
    }



    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with multiplier 31, with saved adding 1
        // or 0, so equal instances hash alike.
        int hashCode = (((((this.bitmap.hashCode() * 31) + this.size) * 31) + this.color) * 31);
        return hashCode + (this.saved ? 1 : 0);
    }

    @Override
    public String toString() {
        return "IDImageData(bitmap=" + this.bitmap + ", size=" + this.size + ", color=" + this.color + ", saved=" + this.saved + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
