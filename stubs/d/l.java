// Stand-in for the obfuscated HTTP cookie (okhttp3.Cookie).
package d;

import okhttp3.Cookie;

public class l {
    final Cookie cookie;

    l(Cookie cookie) {
        this.cookie = cookie;
    }

    /** Name. */
    public String a() {
        return cookie.name();
    }

    /** Value. */
    public String b() {
        return cookie.value();
    }
}
