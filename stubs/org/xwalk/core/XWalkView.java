package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine's view (no registry serves Crosswalk). Nothing is fetched or
 * drawn: loadUrl asks the resource client whether it takes the URL over, otherwise enters the page
 * in the navigation history and, on the main looper, calls the UI client's onPageLoadStarted and
 * onPageLoadStopped. A URL of a scheme a browser cannot load gets onReceivedLoadError and status
 * FAILED instead of an entry. "javascript:" URLs are recorded as scripts run in the page.
 */
public class XWalkView extends FrameLayout {

    private static final List<String> SCHEMES = Arrays.asList("http", "https", "file", "about", "data", "content");

    /** Every URL handed to loadUrl except scripts, oldest first, whatever came of it. */
    public final List<String> loadedUrls = new ArrayList<>();
    /** Scripts run through loadUrl("javascript:..."), without that prefix, oldest first. */
    public final List<String> scripts = new ArrayList<>();
    /** Objects added with addJavascriptInterface, by the name the page sees. */
    public final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
    /** The listener set with setDownloadListener; the stand-in starts no downloads of its own. */
    public XWalkDownloadListener downloadListener;

    private final XWalkSettings settings = new XWalkSettings();
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    /** The page shown, or null before the first one. */
    public String getUrl() {
        XWalkNavigationItem item = history.getItemAt(history.getCurrentIndex());
        return item == null ? null : item.getUrl();
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
        downloadListener = listener;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        loadedUrls.add(url);
        if (resourceClient != null && resourceClient.shouldOverrideUrlLoading(this, url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        boolean loadable = scheme != null && SCHEMES.contains(scheme.toLowerCase(Locale.ROOT));
        if (loadable) {
            history.add(url);
        }
        loadPage(url, loadable);
    }

    /** Calls the clients back for one page, on the main looper. */
    void loadPage(final String url, final boolean loadable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uiClient != null) {
                    uiClient.onPageLoadStarted(XWalkView.this, url);
                }
                if (!loadable && resourceClient != null) {
                    resourceClient.onReceivedLoadError(XWalkView.this, WebViewClient.ERROR_UNSUPPORTED_SCHEME,
                            "net::ERR_UNKNOWN_URL_SCHEME", url);
                }
                if (uiClient != null) {
                    uiClient.onPageLoadStopped(XWalkView.this, url,
                            loadable ? XWalkUIClient.LoadStatus.FINISHED : XWalkUIClient.LoadStatus.FAILED);
                }
            }
        });
    }

    /** The stand-in opens no file chooser of its own, so no result is waited for here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the page callbacks not yet run. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
