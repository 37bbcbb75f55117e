/*
 * Hosts a web page whose script talks to native handlers through a BridgeManager, and forwards the
 * activity's lifecycle events to it. attachWebView wraps a WebView in a WebViewAdapter, while
 * attachBridge takes a ready adapter; both store the adapter and create the controller. Most
 * lifecycle callbacks forward to the controller only when it exists. Back presses go first to the
 * BACK_PRESSED handler, then to the page's history, then to the default behaviour. onBackPressed
 * and onRequestPermissionsResult read the fields directly, so an attach call must have succeeded
 * before they run.
 */
package app.bridge.registry;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.BridgeHandler;
import app.bridge.BridgeManager;
import app.bridge.WebViewAdapter;
import kemp.utils.Logger;

import org.json.JSONException;

public class WebViewActivity extends AppCompatActivity {
    static public String logTag = "KempActivity";
    /**
     * Null until an attach method succeeds; most lifecycle callbacks check it before forwarding.
     */
    BridgeManager controller;
    WebViewAdapter webViewAdapter;

    /**
     * On a constructor failure it logs and returns null. webViewAdapter is already replaced by
     * then, while controller keeps its earlier value.
     */
    public BridgeManager attachWebView(final WebView webView) {
        try {
            // Each method forwards to the WebView captured from the parameter, and getView hands
            // that WebView itself back.
            webViewAdapter = new WebViewAdapter() {
                @Override public void goBack() {
                    webView.goBack();
                }

                @Override public boolean canGoBack() {
                    return webView.canGoBack();
                }

                @Override public void addJavascriptInterface(Object object, String name) {
                    webView.addJavascriptInterface(object, name);
                }

                @Override public void post(Runnable runnable) {
                    webView.post(runnable);
                }

                // Prepends the given text to the current user agent string.
                @Override public void prependUserAgent(String userAgent) {
                    WebSettings webSettings = webView.getSettings();
                    // No separator is added, so the caller supplies any trailing space: "App/1 "
                    // and "Base" give "App/1 Base". Each call prepends again, so calling twice
                    // stacks both prefixes.
                    userAgent = userAgent + webSettings.getUserAgentString();
                    webSettings.setUserAgentString(userAgent);
                }

                @Override public Object getView() {
                    return webView;
                }

                @Override public void evaluateJavascript(String script) {
                    // The script goes through loadUrl, so callers pass it in URL form, such as a
                    // string starting with javascript:.
                    webView.loadUrl(script);
                }
            };
            // The manager receives both the adapter and this activity; if its constructor throws,
            // the catch below logs the error and returns null.
            controller = new BridgeManager(webViewAdapter, this);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            return null;
        }
        return controller;
    }

    public BridgeManager attachBridge(WebViewAdapter adapter) {
        try {
            // The adapter is stored before the manager is built. On failure, webViewAdapter
            // already holds the new adapter while controller keeps its previous value, as with
            // attachWebView.
            webViewAdapter = adapter;
            controller = new BridgeManager(webViewAdapter, this);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            return null;
        }
        return controller;
    }

    /**
     * Dispatch onBackPressed to JS to see if there is a registered listener.
     * Returns true when a back-pressed handler is registered and handled the event.
     */
    public boolean dispatchBackPressed() {
        // Needs a non-null controller. A null result from getBridge means no BACK_PRESSED handler
        // is available, which gives false. Any exception from handle(null) is printed and also
        // gives false, so onBackPressed falls back to history or the default.
        BridgeHandler backHandler =
                controller.getBridge(JsActionRegistry.Action.BACK_PRESSED);
        if (backHandler != null) {
            try {
                backHandler.handle(null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the controller only once it exists; before any attach they are not
        // forwarded.
        if (controller != null)
            controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        // Order matters: the page's own back handler wins, then web history. Only when neither
        // applies does the activity's default back behaviour run.
        if (!dispatchBackPressed()) {
            if (webViewAdapter.canGoBack()) {
                webViewAdapter.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null)
            controller.onConfigurationChanged(newConfig);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (controller != null)
            controller.destroy();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (controller != null) controller.onNewIntent(intent);
    }

    @Override protected void onPause() {
        super.onPause();

        if (controller != null) controller.pauseBridges();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        try {
            // Assumes an attach call has set controller; a JSONException from it is printed and
            // not rethrown.
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onResume() {
        super.onResume();

        if (controller != null) {
            // Move focus to the window's decor view after resuming.
            getWindow().getDecorView().requestFocus();
            controller.resumeBridges();
        }
    }

    @Override protected void onStart() {
        super.onStart();

        // On every start, including the first, an existing controller restarts its bridges.
        if (controller != null) controller.restartBridges();
    }

    @Override protected void onStop() {
        super.onStop();

        if (controller != null) controller.stopBridges();
    }
}
