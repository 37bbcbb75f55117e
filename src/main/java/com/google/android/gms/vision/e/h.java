package com.google.android.gms.vision.e;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.t.b_2;

public final class h implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

    int end = b_2.b(parcel);
    a_2.h record = null;
    String firstText = null;
    String secondText = null;
    a_2.i[] entries = null;
    a_2.f_2[] elements = null;
    String[] texts = null;
    a_2.a_3[] items = null;

    while(parcel.dataPosition() < end) {
        int header = b_2.a(parcel);
        switch(b_2.a(header)) {
            case 2:
                record = b_2.a(parcel, header, a_2.h.CREATOR);
                break;
            case 3:
                firstText = b_2.e(parcel, header);
                break;
            case 4:
                secondText = b_2.e(parcel, header);
                break;
            case 5:
                entries = b_2.b(parcel, header, a_2.i.CREATOR);
                break;
            case 6:
                elements = b_2.b(parcel, header, a_2.f_2.CREATOR);
                break;
            case 7:
                texts = b_2.f(parcel, header);
                break;
            case 8:
                items = b_2.b(parcel, header, a_2.a_3.CREATOR);
                break;
            default:
                b_2.n(parcel, header);
        }
    }

    b_2.g(parcel, end);
    return new a_2.d_2(record, firstText, secondText, entries, elements, texts, items);
        }

    @Override
    public final Object[] newArray(int size) {
        return new a_2.d_2[size];
    }

}
