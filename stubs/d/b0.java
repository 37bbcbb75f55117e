// Stand-in for the obfuscated HTTP response (okhttp3.Response); hands the real work to okhttp3.
package d;

import java.io.Closeable;

import okhttp3.Response;

public class b0 implements Closeable {
    private final Response response;

    b0(Response response) {
        this.response = response;
    }

    private static b0 of(Response response) {
        return response == null ? null : new b0(response);
    }

    /** Status code. */
    public int o() {
        return response.code();
    }

    public c0 a() {
        return new c0(response.body());
    }

    /** The cached response it came from, or null. */
    public b0 n() {
        return of(response.cacheResponse());
    }

    /** The network response it came from, or null. */
    public b0 r() {
        return of(response.networkResponse());
    }

    @Override
    public void close() {
        response.close();
    }
}
