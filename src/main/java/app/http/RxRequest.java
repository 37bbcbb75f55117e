package app.http;

import c.a.b.g;

import io.reactivex.Observable;

import org.json.JSONObject;

public class RxRequest extends c.a.b.a_2<RxRequest> {

    public RxRequest(Builder builder) {
        super(builder);
    }

    /**
     * The result type is set before dispatch. o() of 0 uses the cloned-call path and 2 the lazy
     * upload path. Any other value returns null.
     */
    public Observable<JSONObject> asObservable() {
        a(g.JSON_OBJECT);

        if (o() == 0) {
            return RequestObservables.observeCall(this);
        } else if (o() == 2) {
            return RequestObservables.observeLazy(this);
        } else {
            return null;
        }
    }

    public static class Builder extends c.a.b.a_2.k<Builder> {

        public Builder(String url) {
            super(url);
        }

        public RxRequest build() {
            return new RxRequest(this);
        }
    }

}
