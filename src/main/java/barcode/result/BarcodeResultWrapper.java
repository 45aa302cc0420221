/*
 * Adapts a zzu result to the BarcodeData interface. Each getter returns one field of the wrapped
 * object directly, so arrays are not copied. getBoundingBox derives a rectangle from the same
 * point array that getCornerPoints returns.
 */
package barcode.result;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

import barcode.BarcodeData;

public final class BarcodeResultWrapper implements BarcodeData {
    public final zzu barcode;

    public BarcodeResultWrapper(zzu barcode) {
        this.barcode = barcode;
    }

    @Override
    @Nullable
    public final Point[] getCornerPoints() {
        return barcode.zze;
    }

    @Override
    public final int getValueType() {
        return barcode.zzd;
    }

    @Override
    @Nullable
    public final String getRawValue() {
        return barcode.zzb;
    }

    @Override
    public final int getFormat() {
        return barcode.zza;
    }

    // Smallest rectangle containing all corner points, or null without corner points
    @Override
    public final @Nullable Rect getBoundingBox() {
        if (barcode.zze != null) {
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            // Example: the points (2,5), (8,1) and (4,9) give minX 2, minY 1, maxX 8 and maxY 9,
            // so the result is Rect(2, 1, 8, 9).
            for (int i = 0; i < barcode.zze.length; i++) {
                Point point = barcode.zze[i];
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
            return new Rect(minX, minY, maxX, maxY);
        }
        return null;
    }


}
