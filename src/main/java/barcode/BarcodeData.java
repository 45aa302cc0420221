/*
 * Exposes only getters, so callers read a barcode's raw value, value type, format, bounding box
 * and corner points.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A detected barcode as the app reads it (BarcodeResultWrapper over an ML Kit barcode parcel).
 */
public interface BarcodeData {
    Point[] getCornerPoints();

    int getValueType();

    String getRawValue();

    int getFormat();

    Rect getBoundingBox();
}
