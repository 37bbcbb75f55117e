// Stand-in for the obfuscated request utils: clean-up after a request.
package c.a.i;

import c.a.b.a_2;
import d.b0;

public class b_2 {
    /** Releases the response, if any came. */
    public static void a(b0 response, a_2 request) {
        if (response != null) {
            response.close();
        }
    }
}
