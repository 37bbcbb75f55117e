// Stand-in for the HTTP request library's request utils: analytics reports and error logging.
package networking.utils;

import android.util.Log;

import networking.common.HttpRequest;
import networking.error.HttpError;

public class RequestReporter {
    private static final String TAG = "HttpRequest";

    /** Timing and sizes of a finished request. */
    public interface AnalyticsListener {
        void onReceived(long timeMs, long requestBytes, long responseBytes, boolean fromCache);
    }

    public static void sendAnalytics(AnalyticsListener listener, long timeMs, long requestBytes, long responseBytes, boolean fromCache) {
        if (listener != null) {
            listener.onReceived(timeMs, requestBytes, responseBytes, fromCache);
        }
    }

    /** An error status from the server. */
    public static void logError(HttpError error, HttpRequest request, int code) {
        Log.e(TAG, code + " from " + request.getUrl() + ": " + error.getMessage());
    }

    /** A failure before any response came. */
    public static void logError(HttpError error) {
        Log.e(TAG, "no response", error);
    }

    /** Any other failure, as an error. */
    public static HttpError toHttpError(Exception e) {
        return e instanceof HttpError ? (HttpError) e : new HttpError(e);
    }
}
