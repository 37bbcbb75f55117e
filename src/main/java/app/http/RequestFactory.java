/*
 * Starts an RxRequest builder for the given URL.
 */
package app.http;

public class RequestFactory {
    public static RxRequest.Builder builder(String url) {
        return new RxRequest.Builder(url);
    }
}
