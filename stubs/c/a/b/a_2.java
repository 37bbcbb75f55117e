// Stand-in for the obfuscated request base class and its builder: URL, method, body, client and result type of
// one HTTP request; the work is done by okhttp3 through d.*.
package c.a.b;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import d.a0;
import d.b0;
import d.e_2;
import d.w;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class a_2<T extends a_2> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final Map<?, ?> params;
    private final Object jsonBody;
    private final w client;
    private e_2 call;
    private g resultType;

    public a_2(k builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.jsonBody = builder.jsonBody;
        this.client = builder.client;
    }

    /** URL. */
    public String s() {
        return url;
    }

    /** Method: 1 is POST. */
    public int j() {
        return 1;
    }

    /** Request type: 0 is a plain request, 2 an upload. */
    public int o() {
        return 0;
    }

    /** The body: the JSON body when one was given, else the form fields (maybe none). */
    public a0 n() {
        if (jsonBody != null) {
            Object json = jsonBody instanceof Map ? new JSONObject((Map) jsonBody) : jsonBody;
            return new a0(RequestBody.create(JSON, json.toString()));
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return new a0(form.build());
    }

    /** The upload body (upload requests only). */
    public a0 k() {
        return n();
    }

    /** Cache control, null for the default. */
    public CacheControl d() {
        return null;
    }

    /** The client of this request, null for the shared one. */
    public w l() {
        return client;
    }

    public e_2 e() {
        return call;
    }

    public void a(e_2 call) {
        this.call = call;
    }

    /** Analytics listener, null when none. */
    public c.a.i.c_2.e c() {
        return null;
    }

    /** Upload progress listener, null when none. */
    public c.a.g.e_2.a r() {
        return null;
    }

    public g a() {
        return resultType;
    }

    public void a(g resultType) {
        this.resultType = resultType;
    }

    /** Parses a response into the result type. */
    public b_2 b(b0 response) {
        try {
            String text = response.a().q();
            return new b_2(resultType == g.JSON_OBJECT ? new JSONObject(text) : text);
        } catch (IOException | JSONException e) {
            return new b_2(new c.a.d.a_2(e));
        }
    }

    public static class k<T extends k> {
        final String url;
        Map<?, ?> params;
        Object jsonBody;
        w client;

        public k(String url) {
            this.url = url;
        }

        public T a(w client) {
            this.client = client;
            return (T) this;
        }

        /** Form fields. */
        public T a(Map<?, ?> params) {
            this.params = params;
            return (T) this;
        }

        /** A JSON body: a Map becomes a JSON object. */
        public T a(Object body) {
            this.jsonBody = body;
            return (T) this;
        }
    }
}
