// Stand-in for the obfuscated progress-counting request body: tells a listener how many bytes were written.
package c.a.g;

import java.io.IOException;

import d.a0;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class e_2 extends a0 {
    /** Upload progress listener. */
    public interface a {
        void a(long bytesWritten, long contentLength);
    }

    private final a listener;

    public e_2(a0 body, a listener) {
        super(body);
        this.listener = listener;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (listener == null) {
            super.writeTo(sink);
            return;
        }
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.a(written, total);
            }
        });
        super.writeTo(counting);
        counting.flush();
    }
}
