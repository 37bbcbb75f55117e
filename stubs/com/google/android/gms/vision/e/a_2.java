// Stand-in for the Play Services vision model classes, which no registry serves: the ones the
// creators h, k and l in this package construct and read. i, f_2 and a_3 are only read past: their
// creators consume one object and keep none of its fields.
package com.google.android.gms.vision.e;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

import com.google.android.gms.common.internal.t.b_2;

public final class a_2 {
    private a_2() {
    }

    /** Seven texts, by field ids 2 to 8 (creator l). */
    public static final class h {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<h> CREATOR = new l();

        public final String a, b, c, d, e, f, g;

        public h(String a, String b, String c, String d, String e, String f, String g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }
    }

    /** Two numbers (creator k). */
    public static final class g {
        public final double a, b;

        public g(double a, double b) {
            this.a = a;
            this.b = b;
        }
    }

    /** A record, two texts and four lists (creator h). */
    public static final class d_2 {
        public final h a;
        public final String b, c;
        public final i[] d;
        public final f_2[] e;
        public final String[] f;
        public final a_3[] g;

        public d_2(h a, String b, String c, i[] d, f_2[] e, String[] f, a_3[] g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }
    }

    public static final class i {
        public static final Parcelable.Creator<i> CREATOR = skipping(i::new, i[]::new);
    }

    public static final class f_2 {
        public static final Parcelable.Creator<f_2> CREATOR = skipping(f_2::new, f_2[]::new);
    }

    public static final class a_3 {
        public static final Parcelable.Creator<a_3> CREATOR = skipping(a_3::new, a_3[]::new);
    }

    /** A creator that reads past one object and keeps none of its fields. */
    private static <T> Parcelable.Creator<T> skipping(final Supplier<T> make, final IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                parcel.setDataPosition(b_2.b(parcel));
                return make.get();
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
