// Stand-in for the obfuscated HTTP client (okhttp3.OkHttpClient); hands the real work to okhttp3.
package d;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class w {
    final OkHttpClient client;

    w(OkHttpClient client) {
        this.client = client;
    }

    /** A new call for the request. */
    public e_2 a(z request) {
        return new e_2(client.newCall(request.request));
    }

    /** A builder that starts from this client's settings, cookie jar included. */
    public b_2 x() {
        return new b_2(client.newBuilder());
    }

    /** The dispatcher, so that derived clients can share it. */
    public Dispatcher c() {
        return client.dispatcher();
    }

    public static class b_2 {
        private final OkHttpClient.Builder builder;

        public b_2() {
            this(new OkHttpClient.Builder());
        }

        b_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** Connect timeout. */
        public b_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** Read timeout. */
        public b_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** Write timeout. */
        public b_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public b_2 a(m cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public b_2 a(Dispatcher dispatcher) {
            builder.dispatcher(dispatcher);
            return this;
        }

        public w a() {
            return new w(builder.build());
        }
    }
}
