// Stand-in for the obfuscated HTTP error: an error code (the HTTP status, 0 when no response came) and a message.
package c.a.d;

import java.io.IOException;

import d.b0;

public class a_2 extends Exception {
    private final int code;

    /** From a response with an error status; its body text is the message. */
    public a_2(b0 response) {
        super(bodyOf(response));
        this.code = response.o();
    }

    /** From a failure before any response came. */
    public a_2(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    private static String bodyOf(b0 response) {
        try {
            return response.a().q();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    public int a() {
        return code;
    }
}
