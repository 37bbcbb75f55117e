/*
 * OkHttp interceptor that hands each request to the rest of the chain unchanged and returns its
 * response.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Package-private; passes each request on unchanged.
 */
final class EmptyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
