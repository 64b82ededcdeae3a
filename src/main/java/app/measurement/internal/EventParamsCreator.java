package app.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads what EventParams.writeToParcel writes.
 */
public final class EventParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header are compared with 2, the id writeToParcel uses, and
            // other fields are skipped. With no field 2, the bundle stays null.
            if (((char) readInt) != 2) {
                ParcelReader.skipField(parcel, readInt);
            } else {
                bundle = ParcelReader.readBundle(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new EventParams(bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventParams[size];
    }
}
