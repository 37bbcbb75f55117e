package app.http;

import networking.common.HttpRequest;
import networking.common.ResponseType;

import io.reactivex.Observable;

import org.json.JSONObject;

public class RxRequest extends HttpRequest<RxRequest> {

    public RxRequest(Builder builder) {
        super(builder);
    }

    /**
     * The response type is set before dispatch. A request type of 0 uses the cloned-call path and 2 the lazy
     * upload path. Any other value returns null.
     */
    public Observable<JSONObject> asObservable() {
        setResponseType(ResponseType.JSON_OBJECT);

        if (getRequestType() == 0) {
            return RequestObservables.observeCall(this);
        } else if (getRequestType() == 2) {
            return RequestObservables.observeLazy(this);
        } else {
            return null;
        }
    }

    public static class Builder extends HttpRequest.Builder<Builder> {

        public Builder(String url) {
            super(url);
        }

        public RxRequest build() {
            return new RxRequest(this);
        }
    }

}
