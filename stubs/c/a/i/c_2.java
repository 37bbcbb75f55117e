// Stand-in for the obfuscated request utils: analytics reports and error logging.
package c.a.i;

import android.util.Log;

import c.a.b.a_2;

public class c_2 {
    private static final String TAG = "HttpRequest";

    /** Analytics listener: timing and sizes of a finished request. */
    public interface e {
        void a(long timeMs, long requestBytes, long responseBytes, boolean fromCache);
    }

    public static void a(e listener, long timeMs, long requestBytes, long responseBytes, boolean fromCache) {
        if (listener != null) {
            listener.a(timeMs, requestBytes, responseBytes, fromCache);
        }
    }

    /** An error status from the server. */
    public static void a(c.a.d.a_2 error, a_2 request, int code) {
        Log.e(TAG, code + " from " + request.s() + ": " + error.getMessage());
    }

    /** A failure before any response came. */
    public static void a(c.a.d.a_2 error) {
        Log.e(TAG, "no response", error);
    }

    /** Any other failure, as an error. */
    public static c.a.d.a_2 a(Exception e) {
        return e instanceof c.a.d.a_2 ? (c.a.d.a_2) e : new c.a.d.a_2(e);
    }
}
