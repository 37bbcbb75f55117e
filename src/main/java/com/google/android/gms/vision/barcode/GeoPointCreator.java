/*
 * Rebuilds a Barcode.GeoPoint from a SafeParcelable parcel, with field 2 as the latitude and field
 * 3 as the longitude; other ids are skipped.
 */
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GeoPointCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing coordinate stays 0.0, which reads the same as a real zero.
        double lat = 0.0d;
        double lng = 0.0d;

        // Reads field headers up to the end position, so the order of fields in the parcel does
        // not matter.
        while (parcel.dataPosition() < end ) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 2:
                    lat = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 3:
                    lng = SafeParcelReader.readDouble(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

        }

        // Reading must stop at the end given by the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);

        return new Barcode.GeoPoint(lat, lng);

    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.GeoPoint[size];
    }

}
