// Stand-in for the obfuscated cookie jar (okhttp3.CookieJar): okhttp3 calls it through the defaults below.
package d;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public interface m extends CookieJar {
    /** Cookies to send to the URL. */
    List<l> a(s url);

    /** Cookies the URL's response set. */
    void a(s url, List<l> cookies);

    @Override
    default void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<l> list = new ArrayList<>();
        for (Cookie cookie : cookies) {
            list.add(new l(cookie));
        }
        a(new s(url), list);
    }

    @Override
    default List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (l cookie : a(new s(url))) {
            list.add(cookie.cookie);
        }
        return list;
    }
}
