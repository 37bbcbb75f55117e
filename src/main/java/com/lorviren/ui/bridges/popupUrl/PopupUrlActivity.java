/*
 * Shows a web page in its own screen, loading the "url" extra of the launching Intent and showing
 * the "title" extra (or the URL's last path segment) in a header. onCreate sets up the layout,
 * then calls setupWebView to install the clients, settings and the "Bridge" JavaScript object, and
 * only then loads the page. onDestroy tears the WebView down through releaseWebView. Page scripts
 * call JsBridge.jsToNative, which either logs the message on the UI thread or adds it to
 * pendingMessages. That list is guarded by the activity's monitor and emptied each time a page
 * finishes loading. tel: and sms: links go to other apps, while every other link stays in the
 * WebView.
 */
package com.lorviren.ui.bridges.popupUrl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.UiColors;
import com.lorviren.ui.ViewIds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupUrlActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PopupUrlActivity.class.getSimpleName();
    private WebView webView;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Both are filled from the Intent extras in onCreate; title falls back to a value derived from
     * url.
     */
    private String title, url;

    /**
     * PopupUrlActivity 화면에 대한 status bar color 를 설정한다.
     * @param window    PopupUrlActivity 의 Window.
     * @param context   PopupUrlActivity 의 context.
     */
    public static void setStatusBarColor(Window window, Context context){
        // Window.setStatusBarColor exists only from API 21, so on older releases the window is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The status bar color only takes effect while the window draws the system bar
            // backgrounds, so this flag goes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, UiColors.popup_url_loading_bg));
        }
    }

    /**
     * Null until setupWebView creates it. It is read and written under the activity's lock because
     * bridge calls arrive on a WebView background thread while clears happen on the UI thread.
     */
    public ArrayList<PendingMessage> pendingMessages;

    /**
     * One queued bridge call: the key passed from JavaScript and its parsed JSON payload.
     */
    class PendingMessage {
        public String name;
        public JSONObject data;

        PendingMessage(String name, JSONObject data) {
            this.name = name;
            this.data = data;
        }
    }

    /**
     * 메시지를 대기 리스트에 추가하고, 첫 메시지이면 로깅한다.
     * @param name      추가할 메시지 이름.
     * @param data      추가할 JSONObject 데이터.
     */
    private synchronized void enqueueMessage(String name, JSONObject data) {
        PendingMessage message = new PendingMessage(name, data);
        pendingMessages.add(message);
        if (pendingMessages.size() == 1) {
            runOnUiThread(new LogRunnable(message.name, message.data));
        }
    }

    /**
     * WebView 에 대한 client(webView.setWebViewClient, webView.setWebChromeClient) 를 설정하고 관련된 속성을 설정한다.
     * WebView.addJavascriptInterface 를 통해서 {@link JsBridge} 객체와 연결시켜서 JS 에서 접근이 가능하다.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {

            // 웹페이지 로딩이 완료된 후
            public void onPageFinished(WebView view, String url) {
                Log.d("WebLog", "onPageFinished : " + url);
                webView.clearCache(true);
                // Locks the activity so this clear cannot interleave with enqueueMessage running
                // on the bridge thread.
                synchronized (PopupUrlActivity.this) {
                    pendingMessages.clear();
                }
                super.onPageFinished(view, url);
            }

            // 웹페이지 로딩이 시작될 때
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WebLog", "onPageStarted : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // WebView 에서 Server 통신과 관련 SSL 에러가 발생했을 때의 액션을 취한다.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d("WebLog", "onReceivedSslError : " + error);
                // The base WebViewClient cancels the load on an SSL error, so the page stops and
                // only this log line remains.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                Log.d(TAG, "WebView.loadUrl: " + url);

                // tel: and sms: links both become ACTION_VIEW intents on the same URI. Returning
                // false for any other scheme lets the WebView load it itself.
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else if (url.startsWith("sms:")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    return false;
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app on this device takes the link
                }
                // Returns true even when no app took the link, so the WebView never tries to load
                // a tel: or sms: URI as a page.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Returning true marks the message as handled, so only this log line records it.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("WebLog", cm.message() + " at " + cm.sourceId() + ":" + cm.lineNumber());
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                Log.d(TAG, "onGeolocationPermissionsShowPrompt:" + origin);
                new AlertDialog.Builder(PopupUrlActivity.this)
                        .setMessage(origin + " wants to use your location")
                        .setPositiveButton("allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument false means the choice is not retained, so
                                // the same origin is asked again on its next request.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("deny", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });
        webView.clearCache(true);
        // Exposes JsBridge to page scripts as window.Bridge, so a page calls
        // Bridge.jsToNative(key, jsonStr).
        webView.addJavascriptInterface(new JsBridge(), "Bridge");

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        ws.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        ws.setAppCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kemp/appCache.cache");

        ws.setLoadWithOverviewMode(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);

        ws.setDisplayZoomControls(false);
        ws.setSupportZoom(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // Prepends a fixed token to the WebView's default user agent and keeps the rest of the
        // string unchanged.
        ws.setUserAgentString("Kemp " + ws.getUserAgentString());

        // Created last, so setupWebView must have run before any bridge call or page finish
        // touches the list.
        pendingMessages = new ArrayList<>();
    }

    /**
     * PopupUrlActivity 화면에서 사용되던 WebView 를 해제한다.
     */
    private void releaseWebView() {
        // webView is nulled at the end, so a second call does nothing.
        if (webView != null) {
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_close){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context only to resolve the color resource.
        setStatusBarColor(getWindow(), this.getApplicationContext());

        setContentView(LayoutIds.activity_popup_url);

        webView = findViewById(ViewIds.popup_url_webview);
        closeButton = findViewById(ViewIds.iv_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(ViewIds.txt_title);
        // Runs before loadUrl so the clients, settings and bridge are in place for the very first
        // page.
        setupWebView();

        if (getIntent() != null) {
            url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "";
            title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : url.substring(url.lastIndexOf("/") + 1, url.length());


            if (url != null) {
                int index = url.lastIndexOf(".");
                String ext = url.substring(index + 1);

                webView.loadUrl(url);
            }
        }

        titleView.setText(title);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class has finished its own teardown.
        super.onDestroy();
        releaseWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public class JsBridge {

        // Call from Js to Application
        @JavascriptInterface
        public void jsToNative(String key, String jsonStr) {
            JSONObject json = null;

            try {
                // A null or empty payload skips parsing and is only logged, with null data.
                if(jsonStr != null && jsonStr.length() > 0){
                    json = new JSONObject(jsonStr);
                    // && binds tighter than ||, so this reads (has "callback" and key is not
                    // "startShake") or key is "sharedPreferences". For example, "startShake" with
                    // a callback is only logged, while "sharedPreferences" without one is still
                    // queued.
                    if(json.has("callback") == true && !key.equals("startShake") || key.equals("sharedPreferences")){
                        enqueueMessage(key, json);
                    } else {
                        runOnUiThread(new LogRunnable(key, json));
                    }
                } else {
                    runOnUiThread(new LogRunnable(key, json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted through runOnUiThread so the log line for a bridge call is written on the main
     * thread.
     */
    private class LogRunnable implements Runnable {
        private String name;
        private JSONObject data;

        LogRunnable(String name, JSONObject data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public void run() {
            Log.i("JSInterface", this.name + " : " +  data);
        }
    }

}
