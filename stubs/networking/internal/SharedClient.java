// Stand-in for the HTTP request library's shared client and request header filler; okhttp3 does the work.
package networking.internal;

import networking.common.HttpRequest;
import networking.common.ResponseType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SharedClient {
    /** The client of requests that bring none. */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder().build();

    /** Sets the headers of the request being built. */
    public static void addHeaders(Request.Builder builder, HttpRequest request) {
        if (request.getResponseType() == ResponseType.JSON_OBJECT) {
            builder.header("Accept", "application/json");
        }
    }
}
