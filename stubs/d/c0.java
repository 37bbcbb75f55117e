// Stand-in for the obfuscated response body (okhttp3.ResponseBody); hands the real work to okhttp3.
package d;

import java.io.IOException;

import okhttp3.ResponseBody;

public class c0 {
    private final ResponseBody body;

    c0(ResponseBody body) {
        this.body = body;
    }

    /** Content length in bytes, -1 when unknown. */
    public long n() {
        return body.contentLength();
    }

    /** The whole body as text; reads and closes it. */
    public String q() throws IOException {
        return body.string();
    }
}
