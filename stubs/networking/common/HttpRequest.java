// Stand-in for the HTTP request library's request base class and its builder (no registry serves that library):
// URL, method, body, client and result type of one HTTP request; the work is done by okhttp3.
package networking.common;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import networking.error.HttpError;
import networking.internal.ProgressRequestBody;
import networking.utils.RequestReporter;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest<T extends HttpRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final Map<?, ?> params;
    private final Object jsonBody;
    private final OkHttpClient client;
    private Call call;
    private ResponseType responseType;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.jsonBody = builder.jsonBody;
        this.client = builder.client;
    }

    public String getUrl() {
        return url;
    }

    /** 1 is POST. */
    public int getMethod() {
        return 1;
    }

    /** 0 is a plain request, 2 an upload. */
    public int getRequestType() {
        return 0;
    }

    /** The JSON body when one was given, else the form fields (maybe none). */
    public RequestBody getRequestBody() {
        if (jsonBody != null) {
            Object json = jsonBody instanceof Map ? new JSONObject((Map) jsonBody) : jsonBody;
            return RequestBody.create(JSON, json.toString());
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return form.build();
    }

    /** The upload body (upload requests only). */
    public RequestBody getUploadBody() {
        return getRequestBody();
    }

    /** Null for the default. */
    public CacheControl getCacheControl() {
        return null;
    }

    /** The client of this request, null for the shared one. */
    public OkHttpClient getClient() {
        return client;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /** Null when none. */
    public RequestReporter.AnalyticsListener getAnalyticsListener() {
        return null;
    }

    /** Null when none. */
    public ProgressRequestBody.UploadProgressListener getUploadProgressListener() {
        return null;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    /** Parses a response into the response type. */
    public ParsedResponse parseResponse(Response response) {
        try {
            String text = response.body().string();
            return new ParsedResponse(responseType == ResponseType.JSON_OBJECT ? new JSONObject(text) : text);
        } catch (IOException | JSONException e) {
            return new ParsedResponse(new HttpError(e));
        }
    }

    public static class Builder<T extends Builder> {
        final String url;
        Map<?, ?> params;
        Object jsonBody;
        OkHttpClient client;

        public Builder(String url) {
            this.url = url;
        }

        public T setClient(OkHttpClient client) {
            this.client = client;
            return (T) this;
        }

        public T addFormParams(Map<?, ?> params) {
            this.params = params;
            return (T) this;
        }

        /** A Map becomes a JSON object. */
        public T addJsonBody(Object body) {
            this.jsonBody = body;
            return (T) this;
        }
    }
}
