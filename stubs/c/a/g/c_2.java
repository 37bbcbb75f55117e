// Stand-in for the obfuscated shared HTTP client holder and request header filler; hands the work to okhttp3.
package c.a.g;

import c.a.b.a_2;
import c.a.b.g;
import d.w;
import d.z;

public class c_2 {
    /** The client of requests that bring none. */
    public static final w a = new w.b_2().a();

    /** Sets the headers of the request being built. */
    public static void a(z.a_2 builder, a_2 request) {
        if (request.a() == g.JSON_OBJECT) {
            builder.a("Accept", "application/json");
        }
    }
}
