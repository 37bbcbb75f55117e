// Stand-in for the HTTP request library's error: an error code (the HTTP status, 0 when no response came) and a
// message.
package networking.error;

import java.io.IOException;

import okhttp3.Response;

public class HttpError extends Exception {
    private final int errorCode;

    /** From a response with an error status; its body text is the message. */
    public HttpError(Response response) {
        super(bodyOf(response));
        this.errorCode = response.code();
    }

    /** From a failure before any response came. */
    public HttpError(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = 0;
    }

    private static String bodyOf(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }
}
