package com.google.android.gms.vision.e;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.t.b_2;

public final class k implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = b_2.b(parcel);
        double firstValue = 0.0d;
        double secondValue = 0.0d;

        while (parcel.dataPosition() < end ) {
            int header = b_2.a(parcel);
            switch(b_2.a(header)) {
                case 2:
                    firstValue = b_2.i(parcel, header);
                    break;
                case 3:
                    secondValue = b_2.i(parcel, header);
                    break;
                default:
                    b_2.n(parcel, header);
            }

        }

        b_2.g(parcel, end);

        return new a_2.g(firstValue, secondValue);

    }

    @Override
    public final Object[] newArray(int size) {
        return new a_2.g[size];
    }

}
