package com.google.android.gms.vision.e;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.t.b_2;

public final class l implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = b_2.b(parcel);
        String seventhText = null;
        String sixthText = null;
        String fifthText = null;
        String fourthText = null;
        String thirdText = null;
        String secondText = null;
        String firstText = null;

        while (parcel.dataPosition() < end) {
            int header = b_2.a(parcel);
            switch(b_2.a(header)) {
                case 2:
                    firstText = b_2.e(parcel, header);
                    break;
                case 3:
                    secondText = b_2.e(parcel, header);
                    break;
                case 4:
                    thirdText = b_2.e(parcel, header);
                    break;
                case 5:
                    fourthText = b_2.e(parcel, header);
                    break;
                case 6:
                    fifthText = b_2.e(parcel, header);
                    break;
                case 7:
                    sixthText = b_2.e(parcel, header);
                    break;
                case 8:
                    seventhText = b_2.e(parcel, header);
                    break;
                default:
                    b_2.n(parcel, header);
            }
        }
        b_2.g(parcel, end);

        return new a_2.h(firstText, secondText, thirdText, fourthText, fifthText, sixthText, seventhText);
    }

    @Override
    public final Object[] newArray(int size) {
        return new a_2.h[size];
    }

}
