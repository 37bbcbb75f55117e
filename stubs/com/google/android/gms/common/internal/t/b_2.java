// Stand-in for the Play Services parcel reader, which no registry serves: the members the vision
// creators (com.google.android.gms.vision.e.h, k, l) call. An object is an int header (low 16 bits
// 0x4F45, high 16 bits its size, or 0xFFFF and the size in the next int) followed by its fields;
// each field is an int header (low 16 bits the field id, high 16 bits the size, or 0xFFFF and the
// size in the next int) followed by the value as android.os.Parcel writes it.
package com.google.android.gms.common.internal.t;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    private static final int OBJECT_HEADER = 0x4F45;

    private b_2() {
    }

    /** Reads the object header; returns the position where the object ends. */
    public static int b(Parcel parcel) {
        int header = a(parcel);
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (a(header) != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    public static int a(int header) {
        return header & 0xFFFF;
    }

    public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T[] b(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T[] values = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return values;
    }

    public static String e(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String[] f(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String[] values = parcel.createStringArray();
        parcel.setDataPosition(start + size);
        return values;
    }

    public static double i(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 8) {
            throw new BadParcelableException("Expected size 8 got " + size);
        }
        return parcel.readDouble();
    }

    /** Skips the field. */
    public static void n(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Checks that the fields ended exactly at end. */
    public static void g(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : (header >>> 16) & 0xFFFF;
    }
}
