// Stand-in for the obfuscated request body (okhttp3.RequestBody); hands the real work to okhttp3.
package d;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class a0 extends RequestBody {
    private final RequestBody body;

    public a0(RequestBody body) {
        this.body = body;
    }

    /** Content length in bytes, -1 when unknown. */
    public long a() throws IOException {
        return contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
