// Stand-in for the obfuscated interceptor (okhttp3.Interceptor); by default it passes the request on unchanged.
package d;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public interface t extends Interceptor {
    @Override
    default Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
