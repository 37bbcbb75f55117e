// Stand-in for the obfuscated HTTP request (okhttp3.Request) and its builder; hands the real work to okhttp3.
package d;

import okhttp3.CacheControl;
import okhttp3.Request;

public class z {
    final Request request;

    z(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** Target URL. */
        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 a(CacheControl cacheControl) {
            builder.cacheControl(cacheControl);
            return this;
        }

        /** GET. */
        public a_2 b() {
            builder.get();
            return this;
        }

        /** HEAD. */
        public a_2 c() {
            builder.head();
            return this;
        }

        /** POST. */
        public a_2 c(a0 body) {
            builder.post(body);
            return this;
        }

        /** PUT. */
        public a_2 d(a0 body) {
            builder.put(body);
            return this;
        }

        /** DELETE. */
        public a_2 a(a0 body) {
            builder.delete(body);
            return this;
        }

        /** PATCH. */
        public a_2 b(a0 body) {
            builder.patch(body);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
