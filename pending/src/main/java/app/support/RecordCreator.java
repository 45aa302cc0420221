package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_barcode.zzf;
import com.google.android.gms.internal.mlkit_vision_barcode.zzg;

import safeparcel.ParcelFieldReader;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header; the returned value is the position where this object's data
        // ends.
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        // Fields absent from the parcel stay null in the result.
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        zzf firstItem = null;
        zzf secondItem = null;
        // Fields may arrive in any order; each header names the field id it belongs to.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 2:
                    firstText = ParcelFieldReader.createString(parcel, header);
                    break;
                case 3:
                    secondText = ParcelFieldReader.createString(parcel, header);
                    break;
                case 4:
                    thirdText = ParcelFieldReader.createString(parcel, header);
                    break;
                case 5:
                    fourthText = ParcelFieldReader.createString(parcel, header);
                    break;
                case 6:
                    fifthText = ParcelFieldReader.createString(parcel, header);
                    break;
                case 7:
                    firstItem = ParcelFieldReader.createParcelable(parcel, header, zzf.CREATOR);
                    break;
                case 8:
                    secondItem = ParcelFieldReader.createParcelable(parcel, header, zzf.CREATOR);
                    break;
                // Unknown ids are skipped rather than failing the whole read.
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the recorded end.
        ParcelFieldReader.ensureAtEnd(parcel, end);
        // Argument order follows field ids 2 to 8.
        return new zzg(firstText, secondText, thirdText, fourthText, fifthText, firstItem, secondItem);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array of zzg, the type createFromParcel returns.
        return new zzg[i];
    }
}
