/*
 * Rebuilds a zzk from a safe-parcel. It reads field headers up to the object's end position,
 * keeping field ids 2 to 6 as strings and ids 7 and 8 as zzj parcelables. It then passes all seven
 * values to the zzk constructor in that order.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzk;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Checks the object header and returns the position where this object's data ends.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        zzj firstItem = null;
        zzj secondItem = null;
        // A field absent from the parcel stays null; a field id seen twice keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    thirdText = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    fourthText = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    fifthText = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    firstItem = SafeParcelReader.createParcelable(parcel, header, zzj.CREATOR);
                    break;
                case 8:
                    secondItem = SafeParcelReader.createParcelable(parcel, header, zzj.CREATOR);
                    break;
                default:
                    // Id 1 and any id above 8 land here and are skipped by their encoded length,
                    // so extra fields do not stop the parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the loop stopped anywhere other than exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzk(firstText, secondText, thirdText, fourthText, fifthText, firstItem, secondItem);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array of zzk, the type createFromParcel returns.
        return new zzk[i];
    }
}
