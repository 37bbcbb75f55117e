/*
 * Runs the app's pages in a platform WebView placed in the activity's root layout. initView must
 * run before configure and every other method, since they all use the webView field. configure
 * sets the page options and installs clients that report load completion to the progress callback,
 * hand tel and sms links to other apps, pass downloads to the system download manager and open a
 * file picker. The picker result comes back through onActivityResult under request code 4103, and
 * the blank home page is kept out of back navigation.
 */
package com.lorviren.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.bridge.BridgeManager;
import app.bridge.registry.WebViewActivity;
import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.StringIds;
import com.lorviren.ui.ViewIds;
import com.lorviren.ui.progress.ProgressCallback;
import kemp.utils.Logger;

@TargetApi(21)
public class WebViewEngine extends WebEngine {

    public static String TAG = "WebviewEngine";
    public static String BLANK_URL = "about:blank";
    public android.webkit.WebView webView;
    public ViewGroup rootLayout;

    /**
     * Callbacks waiting for a picked file; in this class, only fileChooserCallback is set, by
     * onShowFileChooser.
     */
    public ValueCallback<Uri> legacyFileCallback;
    public ValueCallback<Uri[]> fileChooserCallback;

    public WebViewEngine(Context context){
        this.context = context;
    }

    @Override
    public BridgeManager adaptView(WebViewActivity activity){
        // Hands the created WebView to the activity, which returns the bridge manager bound to it;
        // initView must have run first.
        return activity.attachWebView(webView);
    }

    @Override
    public void clearHistory(){
        webView.clearHistory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 4103) {
            // On API 21 and up, the picker's result intent is turned into a Uri array and given to
            // the stored callback; the legacy branch passes the single Uri and then drops its
            // callback.
            if (fileChooserCallback != null && Build.VERSION.SDK_INT >= 21) {
                fileChooserCallback.onReceiveValue(WebChromeClient
                        .FileChooserParams.parseResult(resultCode, data));
            } else {
                legacyFileCallback.onReceiveValue(data.getData());
                legacyFileCallback = null;
            }
        }

    }


    @Override
    public void initView(Activity activity){
        rootLayout = activity.findViewById(ViewIds.root_layout);
        // create webview
        webView = new android.webkit.WebView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView first among the root's children, so siblings draw on top of it.
        rootLayout.addView(webView,0,lp);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void configure(Activity activity, ProgressCallback callback) {
        //settings
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);

        WebSettings settings = webView.getSettings();
        //need js
        settings.setJavaScriptEnabled(true);
        //need html local storage
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        String appCachePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/kemp/appCache.cache";
        settings.setAppCachePath(appCachePath);
        //allow open local files
        settings.setAllowFileAccess(true);
        //popup by js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load skips the HTTP cache, and a text zoom fixed at 100 keeps the system font size
        // from rescaling pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT > 14){
            settings.setTextZoom(100);
        }
        if(Build.VERSION.SDK_INT >= 16){
            // Scripts in file URLs may not read content from other origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT >= 19){
            // Remote debugging is on for API 19 and up, together with hardware layers; older
            // versions render in a software layer.
            WebView.setWebContentsDebuggingEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        } else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }

        if(Build.VERSION.SDK_INT >= 21){
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        // intercept scheme and exception error
        WebViewClient webViewClient = new android.webkit.WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When the blank home page finishes, history is wiped so it never becomes a back
                // target; when any other page finishes, the progress indicator is dismissed
                // through the callback. Cookies are flushed to storage after every page.
                if(url.equals(BLANK_URL)){
                    webView.clearHistory();
                }else{
                    callback.onDismiss();
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.flush();
                super.onPageFinished(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error(TAG, description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
                // the page is not loaded past a certificate error; the dialog only tells the user why
                handler.cancel();
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setMessage("There are problems with the security certificate for this site");
                builder.setPositiveButton("ok", null);
                final AlertDialog dialog=builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                Logger.debug(TAG, "WebView.loadUrl: " + url);

                // tel and sms links open in whichever app handles them and return true, so the
                // WebView doesn't load them itself; NEW_TASK is set because the context need not
                // be an Activity. Other URLs return false and load in place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on this device takes the link
                    }
                    return true;
                }else if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on this device takes the link
                    }
                    return true;
                }
                return false;
            }

        };

        webView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                DownloadManager.Request request;
                try {
                    // The page's cookies for the URL and its user agent go into the request, so
                    // the server sees the same headers the page sent.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file");
                    // The file name comes from Content-Disposition: attachment;
                    // filename="docs/report.pdf" becomes docs/report.pdf once the prefix and
                    // quotes are removed, then report.pdf after the last slash. With no slash,
                    // lastIndexOf gives -1 and the whole name stays.
                    String fileName = contentDisposition.replace("attachment; filename=", "");
                    fileName = fileName.replaceAll("\"", "");
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager
                            .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saves into the public Downloads directory and shows a notification that
                    // stays once the download completes.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.addRequestHeader("Cookie", cookies);
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                } catch (Exception e) {
                    // check permission
                    int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Any failure while building or enqueuing the request is handled here. If
                    // write permission isn't granted, both branches show the permission text and
                    // request the permission with code 110; this listener does not retry the
                    // download.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(context, context.getString(StringIds.text_for_permission), Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        } else {
                            Toast.makeText(context, context.getString(StringIds.text_for_permission), Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        }
                    }
                }

            }
        });

        // file chooser
        android.webkit.WebChromeClient webChromeClient = new android.webkit.WebChromeClient(){

            @Override
            public boolean onShowFileChooser(
                    android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can deliver the picked files.
                fileChooserCallback = filePathCallback;

                if(Build.VERSION.SDK_INT >= 21){
                    Intent intent = fileChooserParams.createIntent();
                    intent.setType("*/*");
                    try{
                        activity.startActivityForResult(
                                intent,
                                4103);
                    }catch(ActivityNotFoundException e){
                        // With no picker app, the callback is dropped, and false tells the WebView
                        // it won't be called.
                        fileChooserCallback = null;
                        return false;
                    }
                }

                return true;
            }


        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

    }

    @Override
    public void post(Runnable runnable){
        // Runs the task on the WebView's UI thread message queue.
        webView.post(runnable);
    }

    @Override
    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId(){
        return LayoutIds.activity_app;
    }

    @Override
    public void loadHome(){
        // The blank page serves as home; onPageFinished clears history once it loads.
        webView.loadUrl(BLANK_URL);
    }

    @Override
    public boolean goBack(){
        // don't go back onto the blank page
        WebBackForwardList backForwardList=webView.copyBackForwardList();
        boolean isBackLoadData = false;
        if(backForwardList.getSize() > 1 &&
                backForwardList.getCurrentIndex() > 0){
            String url = backForwardList.
                    getItemAtIndex(backForwardList.getCurrentIndex()-1).getUrl();
            if(url!=null && url.equals(BLANK_URL)){
                isBackLoadData = true;
            }
        }
        if(webView.canGoBack() && !isBackLoadData ){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void initCookies(){
        // CookieSyncManager needs createInstance before pauseSync and resumeSync call getInstance.
        CookieSyncManager.createInstance(context);
    }

    @Override
    public void destroy(){
        // Pauses and detaches children before destroying, then nulls the field, so no other method
        // may be called afterwards.
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }

    @Override
    public void pauseSync(){
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void resumeSync(){
        CookieSyncManager.getInstance().startSync();
    }


}
