/*
 * Hosts one AppActivity built and set up with its home URL under the extra hu, and exposes its
 * controller, the activity and its presenter's web view. Actions reach the Bridge object
 * registered on that web view through reflection. An answer is detected as the newest javascript:
 * URL loaded into the view.
 */
package com.lorviren;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorviren.ui.AppActivity;
import com.lorviren.ui.webview.WebViewEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's side of the bridge: AppActivity started as MainActivity starts it, and actions called
 * through the "Bridge" interface that BridgeManager registers on its web view, as a page would.
 */
public final class PageBridge {

    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;
    public final WebView webView;

    public PageBridge(String homeUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("hu", homeUrl);
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        // The presenter is expected to be a WebViewEngine, whose web view is where the Bridge
        // object and answering scripts live.
        webView = ((WebViewEngine) activity.presenter).webView;
        // Runs work posted during setup before the first call.
        idle();
    }

    /** Calls Bridge.jsToNative(action, json) and returns the script the web view is given back, or null. */
    public String call(String action, String json) throws Exception {
        String before = shadowOf(webView).getLastLoadedUrl();
        jsToNative(action, json);
        return awaitScript(before);
    }

    /** Calls Bridge.jsToNative(action, json), the method that the page calls. */
    public void jsToNative(String action, String json) throws ReflectiveOperationException {
        Object bridge = shadowOf(webView).getJavascriptInterface("Bridge");
        assertNotNull("no Bridge interface on the web view", bridge);
        // Looked up on the bridge's own class and made accessible, so the call works even when
        // that class or method is not public.
        Method jsToNative = bridge.getClass().getDeclaredMethod("jsToNative", String.class, String.class);
        jsToNative.setAccessible(true);
        jsToNative.invoke(bridge, action, json);
    }

    /** Waits a little for an answer that a handler sends from another thread. */
    public String awaitScript(String before) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, idling the main looper each
        // round. A script equal to before counts as no answer, so a repeat of the same reply is
        // not seen.
        for (int i = 0; i < 100; i++) {
            idle();
            String last = shadowOf(webView).getLastLoadedUrl();
            if (last != null && last.startsWith("javascript:") && !last.equals(before)) {
                return last;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static void idle() {
        // Runs every task now queued on the main looper, including scripts posted by handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
