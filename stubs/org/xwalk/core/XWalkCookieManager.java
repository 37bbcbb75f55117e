package org.xwalk.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine's cookie manager (no registry serves Crosswalk). One store
 * for the process, as in the engine: cookies are kept by host (the whole URL when it has none) and
 * by name, and getCookie gives back the host's "name=value" pairs joined by "; ".
 */
public class XWalkCookieManager {

    private static final Map<String, Map<String, String>> cookies = new HashMap<>();
    private static boolean acceptCookie = true;
    private static boolean acceptFileSchemeCookies;

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        acceptFileSchemeCookies = accept;
    }

    /** value is "name=value", optionally followed by "; " and attributes, which are dropped. */
    public void setCookie(String url, String value) {
        Uri uri = Uri.parse(url);
        if (!acceptCookie || ("file".equals(uri.getScheme()) && !acceptFileSchemeCookies)) {
            return;
        }
        String pair = value.split(";", 2)[0].trim();
        int eq = pair.indexOf('=');
        String name = eq < 0 ? "" : pair.substring(0, eq).trim();
        synchronized (cookies) {
            Map<String, String> byName = cookies.get(key(uri, url));
            if (byName == null) {
                byName = new LinkedHashMap<>();
                cookies.put(key(uri, url), byName);
            }
            byName.put(name, pair);
        }
    }

    /** The cookies kept for the URL's host, or null when there are none. */
    public String getCookie(String url) {
        synchronized (cookies) {
            Map<String, String> byName = cookies.get(key(Uri.parse(url), url));
            if (byName == null || byName.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String pair : byName.values()) {
                sb.append(sb.length() == 0 ? "" : "; ").append(pair);
            }
            return sb.toString();
        }
    }

    private static String key(Uri uri, String url) {
        return uri.getHost() != null ? uri.getHost() : url;
    }
}
