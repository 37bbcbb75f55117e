// Stand-in for the obfuscated URL (okhttp3.HttpUrl).
package d;

import okhttp3.HttpUrl;

public class s {
    private final HttpUrl url;

    s(HttpUrl url) {
        this.url = url;
    }

    /** Scheme. */
    public String m() {
        return url.scheme();
    }

    /** Host. */
    public String g() {
        return url.host();
    }
}
