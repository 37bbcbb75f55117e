// Stand-in for the HTTP request library's parsed response: a result or an error.
package networking.common;

import networking.error.HttpError;

public class ParsedResponse {
    private final Object result;
    private final HttpError error;

    public ParsedResponse(Object result) {
        this.result = result;
        this.error = null;
    }

    public ParsedResponse(HttpError error) {
        this.result = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Object getResult() {
        return result;
    }

    public HttpError getError() {
        return error;
    }
}
