// Stand-in for the HTTP request library's request utils: clean-up after a request.
package networking.utils;

import networking.common.HttpRequest;
import okhttp3.Response;

public class RequestUtils {
    /** Releases the response, if any came. */
    public static void closeResponse(Response response, HttpRequest request) {
        if (response != null) {
            response.close();
        }
    }
}
